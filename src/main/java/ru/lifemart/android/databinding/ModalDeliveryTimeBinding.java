/*
 * View binding for the delivery-time modal: a header, a body text and an OK button.
 */
package ru.lifemart.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import ru.lifemart.android.R;

/** Binding for layout modal_delivery_time, in the shape a ViewBinding generator gives. */
public final class ModalDeliveryTimeBinding {
    private final View rootView;
    public final Button buttonOk;
    public final TextView textBody;
    public final TextView textHeader;

    /**
     * Each view is looked up once by id under a root that must already be inflated from
     * modal_delivery_time; a missing id leaves its field null.
     */
    private ModalDeliveryTimeBinding(View rootView) {
        this.rootView = rootView;
        buttonOk = rootView.findViewById(R.id.button_ok);
        textBody = rootView.findViewById(R.id.text_body);
        textHeader = rootView.findViewById(R.id.text_header);
    }

    public View getRoot() {
        return rootView;
    }

    public static ModalDeliveryTimeBinding bind(View rootView) {
        return new ModalDeliveryTimeBinding(rootView);
    }
}
