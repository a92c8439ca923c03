/*
 * Lets the user buy the product stored as EcommProductBean's selected product. It shows that
 * product's image, name and price, collects buyer and shipping details, checks them and submits
 * the order through OperationRequestTask with the ECOM_ProductBuy operation. The two radio buttons
 * switch userType between 1, which clears the fields for a customer, and 2, which fills them from
 * the Session profile for a retailer. The task's callback reads the outcome from Session and shows
 * either a success dialog that can close this screen or an error alert.
 */
package com.ecommerce.modulelib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.EcommProductBean;
import com.squareup.picasso.Picasso;

public class ProductBuy extends AppCompatActivity {
    ImageView productImage;
    TextView productNameText,productPriceText;
    EditText custNameInput,mobileInput,emailInput,addressInput,shippingAddressInput,quantityInput;
    RadioButton customerRadio,retailerRadio;
    Button buyButton;
    /**
     * Starts at 1, the customer value, and is replaced by the radio listeners. It is sent
     * unchanged with the order.
     */
    String userType = "1";

    @Override
    public void onBackPressed()
    {
        Intent resultIntent = new Intent(ProductBuy.this, EcommHomePage.class);
                    /* brings EcommHomePage to the top, closing the activities above it */
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // super is not called, so this activity is not finished directly. It leaves only when the
        // clear-top flag removes it from above an existing EcommHomePage.
        startActivity(resultIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);

        productImage = (ImageView) findViewById(R.id.image_view);
        productNameText = (TextView) findViewById(R.id.sel_prod_name);
        productPriceText = (TextView) findViewById(R.id.sel_prod_price);
        custNameInput = (EditText)findViewById(R.id.cust_name);
        mobileInput = (EditText)findViewById(R.id.cust_mob_no);
        emailInput = (EditText)findViewById(R.id.cust_email);
        addressInput = (EditText)findViewById(R.id.cust_address);
        shippingAddressInput = (EditText)findViewById(R.id.shipping_address);
        quantityInput = (EditText)findViewById(R.id.quantity);
        customerRadio = (RadioButton)findViewById(R.id.custRadio);
        retailerRadio = (RadioButton)findViewById(R.id.retailerRadio);
        buyButton = (Button)findViewById(R.id.btn_buy);

        // The image loads asynchronously and is scaled to 400 by 400 pixels. The not-available
        // drawable shows while loading and if loading fails.
        Picasso.get()
                .load((EcommProductBean.getSelectedProduct().getImageUrl()))
                .resize(400,400)
                .placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(productImage);

        productNameText.setText(EcommProductBean.getSelectedProduct().getProductName());
        // The price is shown after a fixed Rs. label.
        productPriceText.setText("Rs. "+EcommProductBean.getSelectedProduct().getPrice());

        // Quantity starts at 0, which the buy check rejects, so the user must enter a positive
        // number.
        quantityInput.setText("0");

        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only on becoming checked, so the event for this button being unchecked
                // changes nothing.
                if(isChecked){
                    userType = "2";
                    // Retailer orders are prefilled from the signed-in profile in Session, while
                    // the shipping address and quantity keep whatever was typed.
                    custNameInput.setText(Session.getFirstName()+" "+Session.getLastName());
                    mobileInput.setText(Session.getMobileNo());
                    emailInput.setText(Session.getEmail());
                    addressInput.setText(Session.getAddress());
                }
            }
        });

        customerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    userType = "1";
                    // Switching back to customer clears the four fields the retailer choice
                    // filled.
                    custNameInput.setText("");
                    mobileInput.setText("");
                    emailInput.setText("");
                    addressInput.setText("");
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and stop at the first failure, moving focus to that
                // field.
                if (custNameInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ProductBuy.this, "Please Enter Name", R.drawable.error);
                    custNameInput.requestFocus();
                    return;
                }

                if (mobileInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ProductBuy.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }

                // The mobile number must be exactly 10 characters, and its content is not checked
                // for digits here.
                if (mobileInput.getText().toString().length() != 10) {
                    BasePage.showAlertDialog(ProductBuy.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }

                if (addressInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ProductBuy.this, "Please Enter Address", R.drawable.error);
                    addressInput.requestFocus();
                    return;
                }

                // The address needs at least 10 characters, so 12 Main St passes with exactly 10.
                if (addressInput.getText().toString().length() < 10) {
                    BasePage.showAlertDialog(ProductBuy.this, "Please Enter Valid Address", R.drawable.error);
                    addressInput.requestFocus();
                    return;
                }

                if (shippingAddressInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(ProductBuy.this, "Please Enter Shipping Address", R.drawable.error);
                    shippingAddressInput.requestFocus();
                    return;
                }

                if (shippingAddressInput.getText().toString().length() < 10) {
                    BasePage.showAlertDialog(ProductBuy.this, "Please Enter Valid Shipping Address", R.drawable.error);
                    shippingAddressInput.requestFocus();
                    return;
                }


                int quantity;
                try {
                    // Non-numeric text becomes 0 and is rejected with the other non-positive
                    // values. abc and -3 fail, 2 passes, and a value with a leading space such as
                    // " 2" fails to parse.
                    quantity = Integer.parseInt(quantityInput.getText().toString());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                if (quantity <= 0) {
                    BasePage.showAlertDialog(ProductBuy.this, "Please Enter Quantity", R.drawable.error);
                    quantityInput.requestFocus();
                    return;
                }

                // Email is optional and is validated only when something was typed.
                if (emailInput.getText().toString().length() > 0) {

                    Boolean emailVrfyFlag = BasePage.isValidEmail(emailInput.getText().toString());

                    if (emailVrfyFlag == false) {
                        BasePage.showAlertDialog(ProductBuy.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailInput.requestFocus();
                        return;
                    }
                }

                try {
                    if (BasePage.isNetworkConnected(ProductBuy.this)) {

                        // The task receives the product id and form values as strings. Quantity is
                        // sent as the typed text, so 007 is sent as 007 and not as 7.
                        OperationRequestTask updateProfile = new OperationRequestTask(ProductBuy.this, new StringCallback() {

                            @Override
                            public void onResult(String s) {
                                // The result string is not used; success is judged by the code the
                                // task leaves in Session.
                                if (Session.getResponseCode().equals("0")) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(ProductBuy.this);
                                    alert.setTitle(AppConfig.getAppName());
                                    alert.setMessage(Session.getResponseMessage());
                                    alert.setIcon(R.drawable.success);

                                    // No only closes the dialog and keeps the form, while Yes
                                    // finishes this screen.
                                    alert.setNegativeButton(android.R.string.no, null);
                                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                        }
                                    });

                                    alert.create().show();
                                } else {


                                    BasePage.showAlertDialog(ProductBuy.this, Session.getResponseMessage(), R.drawable.error);
                                }
                            }



                        },EcommProductBean.getSelectedProduct().getProductId()+"",userType,custNameInput.getText().toString(),mobileInput.getText().toString(),emailInput.getText().toString(),addressInput.getText().toString(),shippingAddressInput.getText().toString(),quantityInput.getText().toString());
                        updateProfile.execute("ECOM_ProductBuy");
                    } else {

                        // Without a network connection, nothing is sent and only the connectivity
                        // alert is shown.
                        BasePage.showAlertDialog(ProductBuy.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }catch (Exception e)
                {
                    // Failures while starting the task are only logged and reported, and the user
                    // sees no message.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }


}
