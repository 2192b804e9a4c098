package com.ixvonia.simbox.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.dbflow.models.ContactModel;
import com.ixvonia.simbox.entity.ContactEntity;

/**
 * The sheet a long press on a contact opens: the contact's name, "edit" (opens the contact editor
 * with the contact key and SIM, the "Edit" bundle the editor reads), "delete" (asks first, then
 * hands the contact to the delContact listener, which deletes it) and "cancel".
 * Without the showEdit flag (temporary contacts) the edit entry is hidden.
 */
public class ContactBottomSheetDialog extends BottomSheetDialog {

    /** Told which contact the user confirmed to delete. */
    public interface delContact {
        void onDel(ContactModel model);
    }

    /** The contact editor; named, not linked, so the sheet does not depend on that screen's class. */
    private static final String EDITOR = "com.ixvonia.simbox.view.activity.OperContactActivity";

    private final ContactModel mContact;
    private String imsi;
    private boolean fromAllContact;
    private delContact mDelContact;

    public ContactBottomSheetDialog(Context context, ContactModel contact) {
        this(context, contact, true);
    }

    public ContactBottomSheetDialog(Context context, ContactModel contact, boolean showEdit) {
        super(context);
        mContact = contact;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact_bottom_sheet, null);
        setContentView(view);
        TextView name = view.findViewById(R.id.tvContactName);
        name.setText(contact == null || TextUtils.isEmpty(contact.getContactName()) ? "" : contact.getContactName());
        View edit = view.findViewById(R.id.tvEditContact);
        edit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            dismiss();
            openEditor();
        });
        view.findViewById(R.id.tvDeleteContact).setOnClickListener(v -> {
            dismiss();
            askDelete();
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }

    private void openEditor() {
        if (mContact == null || mContact.getContactKey() == null) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("Edit", true);
        bundle.putString(ContactEntity.TAGID, mContact.getContactKey());
        bundle.putString("imsi", imsi);
        Intent intent = new Intent();
        intent.setClassName(getContext(), EDITOR);
        intent.putExtra("Edit", bundle);
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private void askDelete() {
        if (mContact == null) return;
        RxDialogSureCancel confirm = new RxDialogSureCancel(getContext());
        confirm.setTitle("");
        confirm.setContent(getContext().getString(R.string.widget_ask_delete_contact));
        confirm.getSureView().setOnClickListener(v -> {
            confirm.cancel();
            if (mDelContact != null) mDelContact.onDel(mContact);
        });
        confirm.show();
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public boolean getFromAllContact() {
        return fromAllContact;
    }

    public void setFromAllContact(boolean fromAllContact) {
        this.fromAllContact = fromAllContact;
    }

    public void setMdelContact(delContact listener) {
        mDelContact = listener;
    }
}
