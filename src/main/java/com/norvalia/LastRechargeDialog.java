/*
 * Dialog that lists recent recharges from the static list OnlineDetailLoader.detailList through a
 * TransactionAdapter. On opening it shows whatever that list holds at that moment. Refresh asks
 * the server's GetLastRecharge method for new rows. On status "0", a fresh adapter over the same
 * static list replaces the old one; any other status shows the server message. Cancel only
 * dismisses the dialog.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.TransactionAdapter;
import com.norvalia.AsyncLib.OnlineDetailLoader;
import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class LastRechargeDialog extends DialogFragment
{

    TransactionAdapter adapter;
    Button refreshButton, cancelButton;
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(LayoutIds.lastrecharge_report, null, false);

        listView = (ListView) view.findViewById(ViewIds.listLastRecharge);
        // The static list is read as it stands when the view is built. The dialog itself loads
        // nothing until Refresh is pressed.
        adapter = new TransactionAdapter(getActivity(), LayoutIds.trnreport_custom_row, com.norvalia.AsyncLib.OnlineDetailLoader.detailList);
        listView.setAdapter(adapter);

        getDialog().setTitle("Recharges");
        cancelButton = (Button) view.findViewById(ViewIds.btnCancel);
        refreshButton = (Button) view.findViewById(ViewIds.btnReferesh);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The listeners are attached here because the buttons are only found in onCreateView,
        // which runs before this method.
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fetchLastRecharges();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LastRechargeDialog.this.getDialog().dismiss();

            }
        });
    }

    public void fetchLastRecharges()
    {
        try
        {
            if (BasePage.isNetworkConnected(getActivity()))
            {
                // The result comes back through onResult, and success is judged from Session's
                // status code rather than from the list passed in.
                OnlineDetailLoader wst = new OnlineDetailLoader(getActivity(), new ListResponseListener()
                {
                    @Override
                    public void onResult(ArrayList<OnlineDetailBean> Onlineline)
                    {
                        if (Session.getStatusCode().equals("0"))
                        {
                            // The adapter is built from the loader's static detailList again, not
                            // from the Onlineline argument. Setting it on the ListView makes the
                            // list redraw.
                            adapter = new TransactionAdapter(getActivity(), LayoutIds.trnreport_custom_row,
                                    com.norvalia.AsyncLib.OnlineDetailLoader.detailList);
                            listView.setAdapter(adapter);

                        }
                        else
                        {
                            Toast.makeText(getActivity(), Session.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }

                    }

                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                wst.execute("GetLastRecharge");

            }
            else
            {
                // When offline, an alert is shown instead and the list keeps its current rows.
                BasePage.showAlertDialog(getActivity(), this.getResources().getString(StringIds.checkinternet), ResourceIds.error);
            }
        }
        catch (Exception ex)
        {
            // Exceptions while starting the load are only logged.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

}
