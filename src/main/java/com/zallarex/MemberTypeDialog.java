package com.zallarex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Member-type chooser of Enquiry and MemberRegistration: the picked type is written into the
 * host's member-type view (and, for Enquiry, into the InterestedIN value it sends).
 */
public class MemberTypeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] memberTypes = getResources().getStringArray(R.array.memberTypeOption);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mtype)
                .setItems(memberTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String memberType = memberTypes[which];
                        if (getActivity() instanceof Enquiry) {
                            Enquiry.memberTypeView.setText(memberType);
                            Enquiry.InterestedIN = memberType;
                        } else if (getActivity() instanceof MemberRegistration) {
                            MemberRegistration.enquiryType.setText(memberType);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
