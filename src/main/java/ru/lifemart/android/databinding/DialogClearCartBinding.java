/*
 * View binding for the clear-cart dialog, holding its cancel and confirm buttons.
 */
package ru.lifemart.android.databinding;

import android.view.View;
import android.widget.Button;
import ru.lifemart.android.R;

/** Binding for layout dialog_clear_cart, in the shape a ViewBinding generator gives. */
public final class DialogClearCartBinding {
    private final View rootView;
    public final Button buttonCancel;
    public final Button buttonConfirm;

    /**
     * Each view is looked up once by id under the given root; a missing id leaves its field null,
     * because nothing checks the lookups.
     */
    private DialogClearCartBinding(View rootView) {
        this.rootView = rootView;
        buttonCancel = rootView.findViewById(R.id.button_cancel);
        buttonConfirm = rootView.findViewById(R.id.button_confirm);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogClearCartBinding bind(View rootView) {
        return new DialogClearCartBinding(rootView);
    }
}
