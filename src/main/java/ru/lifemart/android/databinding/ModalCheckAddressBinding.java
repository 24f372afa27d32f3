/*
 * View binding for the address-check modal: the cancel and confirm buttons plus the address and
 * delivery text views.
 */
package ru.lifemart.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import ru.lifemart.android.R;

/** Binding for layout modal_check_address, in the shape a ViewBinding generator gives. */
public final class ModalCheckAddressBinding {
    private final View rootView;
    public final Button buttonCancel;
    public final Button buttonConfirm;
    public final TextView textAddress;
    public final TextView textDelivery;

    /**
     * Each view is looked up once by id; a missing id leaves its field null, because nothing
     * checks the lookups.
     */
    private ModalCheckAddressBinding(View rootView) {
        this.rootView = rootView;
        buttonCancel = rootView.findViewById(R.id.button_cancel);
        buttonConfirm = rootView.findViewById(R.id.button_confirm);
        textAddress = rootView.findViewById(R.id.text_address);
        textDelivery = rootView.findViewById(R.id.text_delivery);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * bind only wraps the view it is given and inflates nothing, so the caller passes an already
     * inflated modal_check_address root.
     */
    public static ModalCheckAddressBinding bind(View rootView) {
        return new ModalCheckAddressBinding(rootView);
    }
}
