/*
 * Complaint dialog for one transaction. It shows the transaction and mobile numbers it was created
 * with, offers a fixed list of remarks in a CustomSpinner, and on Submit registers the complaint
 * through an OperationRequestTask call to ComplaintRegister. onCreateView must run first, because
 * onActivityCreated fills and wires the views it found. The numbers are read back from the
 * arguments Bundle there, so a recreated dialog shows the same values. The outcome comes from
 * Session's status code: "0" dismisses the dialog, and in every case the server's status message
 * appears as a Toast.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BeansLib.Session;
import com.norvalia.CustomSpinners.CustomSpinner;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;

/**
 * Lint is suppressed because the constructor takes arguments. The numbers are kept in the
 * fragment's arguments Bundle as well, so the system can recreate the dialog through the empty
 * constructor.
 */
@SuppressLint("ValidFragment")
public class DetailDialog extends DialogFragment
{

    TextView trnNoText, mobileNoText;
    Button submitButton;
    CustomSpinner remarkSpinner;
    String trnNo, mobileNo;
    Context context;
    /**
     * The remark stays empty until a real remark is picked. Submitting before that sends only "
     * Trn No.: " followed by the number.
     */
    String selectedRemark = "";

    /**
     * The system uses this constructor when it recreates the fragment. The fields stay null until
     * onActivityCreated reads them from the restored arguments.
     */
    public DetailDialog()
    {
    }

    /**
     * The stored context is the one used for the result Toasts; onActivityCreated sets it to the
     * host activity, also when the system has recreated the dialog.
     */
    public DetailDialog(Context context, String TrnNo, String MobileNo)
    {
        this.context = context;
        trnNo = TrnNo;
        mobileNo = MobileNo;
        Bundle args = new Bundle();
        args.putString("TrnNo", TrnNo);
        args.putString("MobileNo", MobileNo);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The view is inflated without a parent, and the DialogFragment places it in its own
        // dialog window.
        View view = inflater.inflate(LayoutIds.custom_complaint_dialog, null, false);

        trnNoText = (TextView) view.findViewById(ViewIds.trnno);
        mobileNoText = (TextView) view.findViewById(ViewIds.mobileno);
        submitButton = (Button) view.findViewById(ViewIds.btnSubmit);
        remarkSpinner = (CustomSpinner) view.findViewById(ViewIds.number_spinner);

        getDialog().setTitle("Complaint");

        String[] Remarkname = new String[] {"Customer Not Get Balance", "Wrong Operator Recharge", "Wrong Sub ID Recharge", "Wrong Number Recharge", "Wrong Amount Recharge", "Late Recharge Success", "Wrong Benefit Recharge", "Double Recharge Success"};

        // The second argument is the placeholder entry, which the selection listener ignores.
        remarkSpinner.setItems(Remarkname, "--- Select Remark ---");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // getArguments() is non-null only when arguments were set, as the three-argument
        // constructor does. An instance built with the empty constructor and no arguments fails
        // here.
        trnNo = getArguments().getString("TrnNo");
        mobileNo = getArguments().getString("MobileNo");

        trnNoText.setText(trnNo);
        mobileNoText.setText(mobileNo);

        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                sendComplaint(trnNo, selectedRemark);

            }
        });

        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Selecting the placeholder again keeps the remark chosen before rather than
                // clearing it.
                if (!parent.getSelectedItem().equals("--- Select Remark ---"))
                {
                    selectedRemark = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

    }

    public void sendComplaint(String TrnNo, String remark)
    {
        try
        {

            // Without a network, only an alert is shown and no request is made.
            if (BasePage.isNetworkConnected(getActivity()))
            {

                // The task sends "1" and the text remark + " Trn No.: " + number. For example,
                // remark "Late Recharge Success" and number 123 give "Late Recharge Success Trn
                // No.: 123".
                OperationRequestTask wst = new OperationRequestTask(getActivity(), new StringCallback()
                {
                    @Override
                    public void onResult(String strJson)
                    {

                        // The outcome is read from Session's status code, not from strJson.
                        // The dialog is gone once it was closed or its screen left meanwhile.
                        if (Session.getStatusCode().equals("0") && getDialog() != null)
                        {
                            DetailDialog.this.getDialog().dismiss();
                            Toast.makeText(context, Session.getStatusMessage(), Toast.LENGTH_LONG).show();

                        }
                        else
                        {
                            Toast.makeText(context, Session.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, "1", remark + " Trn No.: " + TrnNo);

                wst.execute("ComplaintRegister");

            }
            else
            {

                BasePage.showAlertDialog(getActivity(), this.getResources().getString(StringIds.checkinternet), ResourceIds.error);
            }

        }
        catch (Exception ex)
        {
            // Failures while starting the request are only logged to Crashlytics, and the user
            // sees no message.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
