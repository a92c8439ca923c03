/*
 * Drives a RecyclerView of service tiles: each bound row shows a ServiceItem's name and icon. A
 * tap compares that name with localized string resources to choose an action. Most matches start
 * another screen and finish the hosting activity. Others call back into the host through
 * LocationCallback, NovityPayListener or HomePage, or they show a dialog, show a toast or start a
 * network request. The stored context is used for every action, so it must be an Activity, and for
 * some items one that implements those interfaces; loadTopupRequests and showComplaintDialog are
 * the helpers the click handler hands work to.
 */
package com.zallarex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.TopupRequest2;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ServiceItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.BeansLib.TopupRequestGroup;
import com.norvalia.InterfaceLib.TopupRequestCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommerceProduct;
import com.zallarex.ADDMoneyRoboticsActivity;
import com.zallarex.BaseActivity;
import com.zallarex.Beans.MenuItemBean;
import com.zallarex.Chat_main_Activity;
import com.zallarex.ComplaintRegister;
import com.zallarex.ComplaintStatus;
import com.zallarex.DTH;
import com.zallarex.DTHActivation_connection;
import com.zallarex.IcIcIUPI;
import com.zallarex.Interfaces.LocationCallback;
import com.zallarex.Interfaces.NovityPayListener;
import com.zallarex.Interfaces.RechargeCallback;
import com.zallarex.KYCUpload;
import com.zallarex.OperatorGrid;
import com.zallarex.PayUPGActivity;
import com.zallarex.Prepaid;
import com.zallarex.R;
import com.zallarex.RedeemDialog;
import com.zallarex.Registration;
import com.zallarex.ReportList;
import com.zallarex.TopupRequest;
import com.zallarex.TopupRequestList;
import com.zallarex.TopupTransfer;
import com.zallarex.TransactionStatus;
import com.zallarex.VoucherEntry;
import com.zallarex.VoucherReportsInput;
import com.zallarex.memberdebit;
import com.zallarex.settingList;
import com.solritra.nppmoneytransfer.NPPMTSend;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ServiceMenuAdapter extends RecyclerView.Adapter<ServiceMenuAdapter.MenuViewHolder> {

    /**
     * The hosting screen. Almost every click branch casts it to Activity to finish it or to reach
     * its callbacks.
     */
    private Context context;
    /**
     * Row layout for every item; it must contain item_text and item_image views for MenuViewHolder
     * to find.
     */
    private int itemLayoutId;
    /**
     * The caller's list is kept as given, not copied, so the adapter sees later changes to it once
     * it is notified.
     */
    private List<ServiceItem> items;
    /**
     * Set by showComplaintDialog so that the dialog's item listener can dismiss it; each call
     * replaces the previous dialog.
     */
    Dialog menuDialog;

    public ServiceMenuAdapter(Context context, int itemLayoutId, ArrayList<ServiceItem> items, LinearLayout layoutContainer){
        BaseActivity baseActivity=new BaseActivity();
        BasePage basePage=new BasePage();
        this.itemLayoutId=itemLayoutId;
        this.context=context;
        this.items=items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, because RecyclerView adds the view to the
        // parent itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, @SuppressLint("rRecyclerView") final int position) {
        // Reads the item at the holder's current adapter position rather than at the position
        // parameter.
        final ServiceItem item = items.get(holder.getAdapterPosition());
        holder.titleText.setText(item.getName());
        // An icon id of 0 hides both the icon and the title, so such an item still takes a row but
        // shows nothing.
        if(item.getIcon() != 0){
            // Visibility is set back to visible explicitly, because a recycled row may have been
            // hidden while it showed an item with no icon.
            holder.titleText.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.VISIBLE);
            // Here the icon is a drawable resource id, not a drawable name as in IconItemAdapter.
            holder.iconImage.setImageResource(item.getIcon());
        }else{
            holder.titleText.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind and captures this item, so a recycled row always
        // acts on the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching compares the displayed name with string resources, so it follows the
                // current locale. The first equal branch wins, and a name that matches no branch
                // does nothing.
                String tag = item.getName();
                // The OperatorGrid branches differ only in the TAG extra, which repeats the label
                // that matched. For example, tapping the postpaid tile opens OperatorGrid with the
                // postpaid label as TAG and then finishes the host.
                if (tag.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    // Prepaid and DTH open their own screens but still pass the matched label as
                    // TAG.
                    Intent intent = new Intent(context, Prepaid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_prepaid));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_dthrecharge))) {
                    Intent intent = new Intent(context, DTH.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_dthrecharge));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_electricity))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_loanrepayment))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_loanrepayment));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_lpggas))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    // The branches right after this one start no screen. Each txt_ label goes to
                    // the host's LocationCallback.onServiceSelected with that same label, and aeps
                    // calls NovityPayListener.onNovityPayRequested with 0. The host must implement
                    // the matching interface, or the cast throws ClassCastException.
                    intent.putExtra("TAG", context.getResources().getString(R.string.txt_lpggas));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_ele))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_ele));
                } else if (tag.equals(context.getResources().getString(R.string.txt_land))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_land));
                } else if (tag.equals(context.getResources().getString(R.string.txt_gas))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_gas));
                } else if (tag.equals(context.getResources().getString(R.string.txt_ins))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_ins));
                } else if (tag.equals(context.getResources().getString(R.string.txt_water))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_water));
                } else if (tag.equals(context.getResources().getString(R.string.txt_loanrepayment))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_loanrepayment));
                }else if (tag.equals(context.getResources().getString(R.string.txt_livepostaid))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_livepostaid));
                } else if (tag.equals(context.getResources().getString(R.string.txt_liveaeps))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_liveaeps));
                } else if (tag.equals(context.getResources().getString(R.string.txt_livekyc))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_livekyc));
                } else if (tag.equals(context.getResources().getString(R.string.txt_fastag))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txt_fastag));
                }else if (tag.equals(context.getResources().getString(R.string.txtlpggas))) {
                    ((LocationCallback) (Activity) context).onServiceSelected(context.getResources().getString(R.string.txtlpggas));
                }else if (tag.equals(context.getResources().getString(R.string.aeps))) {
                    ((NovityPayListener) (Activity) context).onNovityPayRequested(0);
                }else if (tag.equals(context.getResources().getString(R.string.lbl_landline))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }else if (tag.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    // The lbl_ and txt_ resources for similar services are handled differently:
                    // lbl_fastag opens OperatorGrid here, while txt_fastag above goes to
                    // LocationCallback. The same holds for txt_lpggas and txtlpggas.
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_internet))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_gas))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_water))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_online_topup))) {
                    // Online top-up opens PayUPGActivity with no TAG extra, as do the other
                    // screens below that are not operator grids.
                    Intent intent = new Intent(context, PayUPGActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_loan))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_loan));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_emi))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_emi));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.otherser))) {
                    Intent intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.otherser));
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_reports))) {
                    // Reports, member debit, registration, top-up, voucher and transaction status
                    // each open a single screen and then finish the host.
                    Intent intent = new Intent(context, ReportList.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    Intent intent = new Intent(context, memberdebit.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_Registration))) {
                    Intent intent = new Intent(context, Registration.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_topup))) {
                    // txt_topup opens TopupTransfer. It is separate from topuprequest, which opens
                    // TopupRequest, and from topuprequestlist, which goes through a network
                    // request first.
                    Intent intent = new Intent(context, TopupTransfer.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_voucher))) {
                    Intent intent = new Intent(context, VoucherEntry.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.trnstatus))) {
                    Intent intent = new Intent(context, TransactionStatus.class);
                    // The lbl_service branch after this one only switches the home tab, which
                    // needs the host to be a HomePage.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.lbl_service))) {
                    ((com.zallarex.HomePage) (Activity) context).selectTab(0);
                } else if (tag.equals(context.getResources().getString(R.string.txt_complaint))) {
                    // Opens the complaint chooser dialog; the hosting activity stays open.
                    showComplaintDialog(context);
                } else if (tag.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    Intent intent = new Intent(context, ComplaintStatus.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    Intent intent = new Intent(context, VoucherReportsInput.class);
                    // Tells VoucherReportsInput which screen launched it.
                    intent.putExtra("activity_name", "Homepage");
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (tag.equals(context.getResources().getString(R.string.setting))) {
                    Intent intent = new Intent(context, settingList.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.topuprequest))) {
                    Intent intent = new Intent(context, TopupRequest.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }  else if (tag.equals(Session.getSupportNumber())) {
                    // Matched against the support number held in Session rather than a string
                    // resource, so an item named with that number opens the chat screen.
                    Intent intent = new Intent(context, Chat_main_Activity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }  else if (tag.equals(context.getResources().getString(R.string.redeem))) {
                    // The redeem dialog is shown through the platform FragmentManager over the
                    // current screen, which is not finished.
                    FragmentManager manager = ((Activity) context).getFragmentManager();
                    final RedeemDialog filterDialog = new RedeemDialog();
                    filterDialog.show(manager, "dialog");
                } else if (tag.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // Only this branch compares ignoring case. The request list screen opens only
                    // after the request reports success.
                    loadTopupRequests(context);
                }else if (tag.equals(context.getResources().getString(R.string.bus_private))) {
                    // Services marked coming soon show a short toast and keep the current screen.
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (tag.equals(context.getResources().getString(R.string.dth_activation))) {
                    // DTH activation opens its own screen with no extras.
                    Intent intent = new Intent(context, DTHActivation_connection.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.flightbooking))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (tag.equals(context.getResources().getString(R.string.hotelbooking))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                }  else if (tag.equals(context.getResources().getString(R.string.mtransfer))) {
                    // Money transfer opens NPPMTSend and finishes the host.
                    Intent intent = new Intent(context, NPPMTSend.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.irctc_booking))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (tag.equals(context.getResources().getString(R.string.bus_st))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (tag.equals(context.getResources().getString(R.string.movie_booking))) {
                    Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                } else if (tag.equals(context.getResources().getString(R.string.ecommerce))) {
                    // Opens EcommerceProduct and finishes the host.
                    Intent intent = new Intent(context, EcommerceProduct.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.kyc_upload))) {
                    Intent intent = new Intent(context, KYCUpload.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();

                } else if (tag.equals(context.getResources().getString(R.string.addmoney))) {
                    // The two add-money labels lead to different screens: addmoney opens IcIcIUPI
                    // and addmoney2 opens ADDMoneyRoboticsActivity.
                    Intent intent = new Intent(context, IcIcIUPI.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.addmoney2))) {
                    Intent intent = new Intent(context, ADDMoneyRoboticsActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } else if (tag.equals(context.getResources().getString(R.string.whatsapp))) {
                    // Builds a chat address from a fixed prefix plus Session's support number and
                    // opens it with ACTION_VIEW. Unlike most branches, this one leaves the host
                    // running.
                    String url = "https://wa.me/91"+Session.getSupportNumber();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Fetches the top-up request list before opening its screen, so the screen opens only when the
     * server reports success.
     */
    private void loadTopupRequests(Context context) {
        try {
            // Without a network connection, an alert is shown and no request is made.
            if (BasePage.isNetworkConnected(context)) {
                // The request gets the context, the result callback and a fixed list of twelve
                // uppercase field names.
                TopupRequest2 topupRequest = new TopupRequest2(context,
                        new TopupRequestCallback() {
                            @Override
                            public void onResult(ArrayList<TopupRequestGroup> data) {
                                // The callback ignores its data argument and checks Session's
                                // response status. A status of "0" opens TopupRequestList and
                                // finishes the host; any other status shows Session's response
                                // message as an error alert.
                                if (Session.getResponseStatus().equals("0")) {
                                    Intent intent = new Intent(context, TopupRequestList.class);
                                    // Uses the adapter's context field, which is the same object
                                    // that the click handler passed in as the parameter.
                                    ServiceMenuAdapter.this.context.startActivity(intent);
                                    ((Activity) ServiceMenuAdapter.this.context).finish();
                                } else
                                    BasePage.showAlertDialog(
                                            context,
                                            Session.getResponseMessage(),
                                            R.drawable.error);

                            }
                        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE",
                        "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER",
                        "DISCRS", "ORDERDATE", "WT", "WTN");
                // Starts the request with the operation name; the outcome is handled in onResult
                // above.
                topupRequest.start("GetTopupRequestList");
            } else {
                BasePage.showAlertDialog(context, context.getResources().getString(R.string.checkinternet),
                        R.drawable.error);

            }
        } catch (Exception e) {
            // Any exception while building or starting the request is printed and reported to
            // Crashlytics, and the screen stays as it was.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, including entries with icon 0 whose row is hidden.
        return items.size();
    }

    /**
     * Looks up the two child views once per inflated row; both ids must exist in itemLayoutId.
     */
    static class  MenuViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconImage;
        MenuViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_text);
            iconImage = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }

    /**
     * Shows a dialog with no title that lists two choices, register complaint and complaint
     * status, through IconItemAdapter.
     */
    public void showComplaintDialog(Context context) {
        menuDialog = new Dialog(context);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.reportlist);
        // Makes the window background transparent so only the layout's own drawing shows.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(menuDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView list = (ListView) menuDialog.findViewById(R.id.list_report);
        // Neither icon name contains "ic_", so IconItemAdapter loads both through Picasso after
        // resolving them by name as drawables.
        MenuItemBean defragt[] = new MenuItemBean[]
                {
                        new MenuItemBean(0, context.getResources().getString(R.string.txt_complaint), "compentry"),
                        new MenuItemBean(0, context.getResources().getString(R.string.txt_complaint_status), "complaint_status"),
                };
        // The context here must be an Activity, because IconItemAdapter casts it to get its
        // inflater.
        IconItemAdapter adapter = new IconItemAdapter(context, R.layout.listview_item_row, defragt);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item;
                // Identifies the choice by the row's title text rather than by position, which
                // needs the row root to be a LinearLayout that holds txtTitle.
                item = ((TextView) ((LinearLayout) view).findViewById(R.id.txtTitle)).getText().toString();
                // Both checks run independently. Unlike the main menu actions, these start their
                // screen without finishing the host and then dismiss the dialog.
                if (item.equals(context.getResources().getString(R.string.txt_complaint))) {

                    Intent intent = new Intent(context, ComplaintRegister.class);
                    context.startActivity(intent);
                    menuDialog.dismiss();

                }
                if (item.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                    Intent intent = new Intent(context, ComplaintStatus.class);
                    context.startActivity(intent);
                    menuDialog.dismiss();

                }
            }
        });

        // Shown only after the list adapter and the item listener are in place.
        menuDialog.show();
    }

}
