/*
 * Collects a money-transfer customer's KYC details (proof type and number, PIN, UCN, up to two
 * proof documents and a customer photo) and either uploads them or hands them back to the calling
 * screen. The "from" extra picks the mode: "MTR" refills the form from SessionConfig and returns a
 * success status on submit, while "MTH" asks for a mobile number, uploads through KycRequestTask
 * and clears the form on success. A tap on a slot sets pickTarget and opens a PDF-or-image choice
 * that returns through onOptionSelected. onActivityResult then Base64-encodes the picked file into
 * SessionConfig, and submit validates those stored values.
 */
package com.prinefen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.IdTypeListLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ProofType;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ImagePicker.ImagePicker;
import com.norvalia.InterfaceLib.OnOptionSelectedListener;
import com.norvalia.InterfaceLib.ProofListCallback;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.prinefen.MTAdapter.ProofAdapter;
import com.prinefen.MTAsync.KycRequestTask;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTBeans.SessionConfig;

import java.util.ArrayList;

/**
 * The activity implements OnOptionSelectedListener so the single-choice dialog opened from each
 * proof slot reports the chosen index back to onOptionSelected.
 */
public class MoneyTransferAddKYCDetail extends MoneyTransferBaseActivity implements OnOptionSelectedListener {

	EditText proofValueInput;
	EditText pinInput;
	EditText mobileInput;
	TextView proof1Text;
	TextView proof2Text;
	TextView proof3Text;
	Spinner proofSpinner;
	Button submitButton;
	ArrayList<ProofType> proofList;
	ProofAdapter proofAdapter;

	TextInputLayout mobileInputLayout;

	/**
	 * Slot that the next picked file belongs to: 1 is the first proof, 2 the second proof and 3
	 * the customer photo. The click listeners set it before the chooser opens, and
	 * onActivityResult reads it.
	 */
	int pickTarget;
	CheckBox confirmCheckBox;

	ImageView proof1Image;
	ImageView proof2Image;
	ImageView customerPhoto;
	String fromScreen = "", mobileNumber = "";
	Intent resultIntent;

	DatabaseHelper dbHelper;
	BasePage basePage;
	EditText ucnInput;

	/**
	 * Index 0 of these options starts the PDF chooser and any other index starts the image picker
	 * (see onOptionSelected).
	 */
	CharSequence[] pickOptions = {"PDF", "Image"};
	/**
	 * Keeps the PDF chooser result while storage permission is requested, so
	 * onRequestPermissionsResult can replay it.
	 */
	Intent pendingPermissionIntent;
	/**
	 * These lists are static, so every instance of this screen shares them; they are emptied each
	 * time a PDF pick starts.
	 */
	static ArrayList<String> filePaths = new ArrayList<>();
	static ArrayList<String> fileNames = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_kyc_detail);

		resultIntent=getIntent();
		fromScreen = resultIntent.getStringExtra("from");
		proofList=new ArrayList<ProofType>();
		dbHelper = new DatabaseHelper(this);

		// The launching intent has already been read, so an empty intent replaces it and the
		// result returned by submit or back carries only the status extra.
		resultIntent = new Intent();

		proofValueInput=(EditText)findViewById(R.id.edit_proofvalue);
		pinInput=(EditText)findViewById(R.id.edit_pin_pwd);
		mobileInput=(EditText)findViewById(R.id.edit_mobno);
		ucnInput=(EditText)findViewById(R.id.edit_ucn);
		mobileInputLayout = (TextInputLayout) findViewById(R.id.intMob);

		submitButton=(Button)findViewById(R.id.btn_Submit);
		confirmCheckBox=(CheckBox)findViewById(R.id.mtransferConfirm);

		proofSpinner = (Spinner) findViewById(R.id.spinner_proof);
		proof1Text = (TextView) findViewById(R.id.txt_proof1);
		proof2Text = (TextView) findViewById(R.id.txt_proof2);
		proof3Text = (TextView) findViewById(R.id.txt_proof3);

		proof1Image = (ImageView) findViewById(R.id.proof_1);
		proof2Image = (ImageView) findViewById(R.id.proof_2);
		customerPhoto = (ImageView) findViewById(R.id.cust_photo);

		proof1Text.setVisibility(View.GONE);
		proof2Text.setVisibility(View.GONE);
		proof3Text.setVisibility(View.GONE);

		basePage = new BasePage();

		ImagePicker.setMaxSize(100, 100);
		// In MTR mode the mobile field is hidden and the form is refilled from values an earlier
		// visit stored in SessionConfig.
		if(fromScreen.equalsIgnoreCase("MTR")) {
			mobileInput.setVisibility(View.GONE);
			mobileInputLayout.setVisibility(View.GONE);

			if (SessionConfig.getAccountType() != null && !SessionConfig.getAccountType().isEmpty()) {
				proofValueInput.setText(SessionConfig.getAccountType());
			}
			if (SessionConfig.getTokenKey() != null && !SessionConfig.getTokenKey().isEmpty()) {
				pinInput.setText(SessionConfig.getTokenKey());
			}
			if (SessionConfig.getRegionCode() != null && !SessionConfig.getRegionCode().isEmpty()) {
				ucnInput.setText(SessionConfig.getRegionCode());
			}
			if (SessionConfig.getRegionCode() != null && !SessionConfig.getRegionCode().isEmpty()) {
				ucnInput.setText(SessionConfig.getRegionCode());
			}
			// SessionConfig keeps the first proof as Base64 in the SessionId slot and its type,
			// "pdf" or "jpeg", in Currency. A PDF shows the text from getAgentName instead of the
			// image.
			if (SessionConfig.getSessionId() != null && !SessionConfig.getSessionId().isEmpty()) {
				if (SessionConfig.getCurrency().equalsIgnoreCase("pdf")) {
					proof1Image.setVisibility(View.GONE);
					proof1Text.setVisibility(View.VISIBLE);
					proof1Text.setText(SessionConfig.getAgentName());
				} else {
					Bitmap bitmap = BasePage.decodeBase64Bitmap(SessionConfig.getSessionId());
					if (bitmap != null) {
						proof1Image.setImageBitmap(bitmap);
					}
				}
			}
			// The second proof uses the MobileNo and AppVersion slots in the same way.
			if (SessionConfig.getMobileNo() != null && !SessionConfig.getMobileNo().isEmpty()) {
				if (SessionConfig.getAppVersion().equalsIgnoreCase("pdf")) {
					proof2Image.setVisibility(View.GONE);
					proof2Text.setVisibility(View.VISIBLE);
					proof2Text.setText(SessionConfig.getAgentCode());
				} else {
					Bitmap bitmap = BasePage.decodeBase64Bitmap(SessionConfig.getMobileNo());
					if (bitmap != null) {
						proof2Image.setImageBitmap(bitmap);
					}
				}
			}

			// The customer photo uses the LoginName and Email slots, and a stored photo also
			// pre-ticks the confirm box.
			if (SessionConfig.getLoginName() != null && !SessionConfig.getLoginName().isEmpty()) {
				if (SessionConfig.getEmail().equalsIgnoreCase("pdf")) {
					customerPhoto.setVisibility(View.GONE);
					proof3Text.setVisibility(View.VISIBLE);
					proof3Text.setText(SessionConfig.getDeviceId());
				} else {
					Bitmap bitmap = BasePage.decodeBase64Bitmap(SessionConfig.getLoginName());
					if (bitmap != null) {
						customerPhoto.setImageBitmap(bitmap);
					}
				}
				confirmCheckBox.setChecked(true);
			}
		}
		else if(fromScreen.equalsIgnoreCase("MTH")){
			if(CustomerSession.getMobileNumber()!=null && !CustomerSession.getMobileNumber().equalsIgnoreCase("")){
				mobileInput.setText("" + CustomerSession.getMobileNumber());
			}
		}

		
		// The image view and the text view of a slot set the same pickTarget, so a slot that
		// currently shows a PDF name can still be replaced.
		proof1Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickTarget = 1;
				BasePage.showSingleChoiceDialog(MoneyTransferAddKYCDetail.this,pickOptions );
			}
		});
		proof2Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickTarget = 2;
				BasePage.showSingleChoiceDialog(MoneyTransferAddKYCDetail.this,pickOptions );
			}
		});
		customerPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickTarget = 3;
				BasePage.showSingleChoiceDialog(MoneyTransferAddKYCDetail.this, pickOptions );
			}
		});

		proof1Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTarget = 1;
				BasePage.showSingleChoiceDialog(MoneyTransferAddKYCDetail.this,pickOptions );
			}
		});
		proof2Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTarget = 2;
				BasePage.showSingleChoiceDialog(MoneyTransferAddKYCDetail.this,pickOptions );
			}
		});
		proof3Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTarget = 3;
				BasePage.showSingleChoiceDialog(MoneyTransferAddKYCDetail.this, pickOptions );
			}
		});

		// Fills the spinner with proof types; submit later indexes proofList by the spinner's
		// selected position.
		loadProofTypes();

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop with an alert at the first failure. In MTH the
				// mobile number must be exactly 10 characters, so "98765" fails the length check;
				// a valid number is saved to CustomerSession.
				if(fromScreen.equalsIgnoreCase("MTH")) {
					mobileNumber = mobileInput.getText().toString();
					if (mobileNumber.isEmpty() || mobileNumber.equalsIgnoreCase("")) {
						BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsentermobno), DrawableRes.error);
						return;
					}
					if (mobileNumber.length() != 10) {
						BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.mobilelength), DrawableRes.error);
						return;
					}
					CustomerSession.setMobileNumber(mobileNumber);
				}

				if (!confirmCheckBox.isChecked()) {
					BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, "Please Tick Confirm Verified", DrawableRes.error);
					return;
				}

				// A negative position means nothing is selected, which is the case when no proof
				// types were bound.
				if (proofSpinner.getSelectedItemPosition() < 0) {
					BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsselid), DrawableRes.error);
					return;
				}
				if (proofValueInput.getText().toString().length() <= 0) {
					BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsenteridno), DrawableRes.error);
					return;
				}
				// At least one of the two proof slots must hold data; the customer photo is
				// checked separately below.
				if (!SessionConfig.getSessionId().isEmpty() || !SessionConfig.getMobileNo().isEmpty()) {

				} else {
					BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, "Please Select at least one Proof", DrawableRes.error);
					return;
				}
				if (SessionConfig.getLoginName() == null) {
					BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, "Please Select Customer Photo", DrawableRes.error);
					return;
				}
				// The chosen proof's id goes to CompanyName and its spinner position to PinLength,
				// which bindProofAdapter uses to restore the selection. For example, position 2
				// chosen here is selected again on the next bind.
				SessionConfig.setCompanyName(proofList.get(proofSpinner.getSelectedItemPosition()).getProofId() + "");
				SessionConfig.setPinLength(proofSpinner.getSelectedItemPosition());
				SessionConfig.setAccountType(proofValueInput.getText().toString());
				SessionConfig.setTokenKey(pinInput.getText().toString());
				SessionConfig.setRegionCode(ucnInput.getText().toString());
				// Submit sets the separator to SEPARATOR_KYC, while leaving with back sets
				// SEPARATOR_RESET.
				SessionConfig.setSeparator(AppConstants.SEPARATOR_KYC);

				// MTH uploads right away with the "EKO_KYCUpload" action. Other modes return
				// success to the caller and leave the entered values in SessionConfig.
				if (fromScreen.equalsIgnoreCase("MTH")) {
					try {
						if (BasePage.isNetworkConnected(MoneyTransferAddKYCDetail.this)) {
							new KycRequestTask(MoneyTransferAddKYCDetail.this, new StringCallback() {
								@Override
								public void onResult(String response) {
									// Status code "0" in Session means success, and the stored KYC
									// data and the form are then cleared. Any other code keeps the
									// form as it is so the user can correct it and send again.
									if (Session.getStatusCode().equalsIgnoreCase("0")) {
										mobileInput.requestFocus();
										BasePage.dismissProgressDialog();
										BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, Session.getStatusMessage(), DrawableRes.success);
										resetSessionState();
										resetForm();
									} else {
										BasePage.dismissProgressDialog();
										BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, Session.getStatusMessage(), DrawableRes.error);
									}
								}
							}).execute("EKO_KYCUpload");
						} else {
							BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.checkinternet), DrawableRes.error);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
					}
				} else {
					resultIntent.putExtra("status", AppConstants.STATUS_SUCCESS);
					setResult(AppConstants.RESULT_CODE, resultIntent);
					finish();
				}
			}
		});
	}

	/**
	 * Returns every slot to its empty picture state and clears the text fields and the confirm
	 * box. The version checks choose the getDrawable and getColor overloads that take a theme,
	 * which exist from API 21 and 23.
	 */
	private void resetForm() {
		proof1Text.setVisibility(View.GONE);
		proof2Text.setVisibility(View.GONE);
		proof3Text.setVisibility(View.GONE);
		proof1Image.setVisibility(View.VISIBLE);
		proof2Image.setVisibility(View.VISIBLE);
		customerPhoto.setVisibility(View.VISIBLE);

		if(fromScreen.equalsIgnoreCase("MTH")) {
			mobileInput.setText("");
		}
		// Re-attaching the adapter moves the spinner back to its first entry.
		proofSpinner.setAdapter(proofAdapter);
		proofValueInput.setText("");
		pinInput.setText("");
		ucnInput.setText("");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			proof1Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
			proof2Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery,null));
			customerPhoto.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
		} else {
			proof1Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
			proof2Image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
			customerPhoto.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			proof1Image.setBackgroundColor(getResources().getColor(R.color.green, null));
			proof2Image.setBackgroundColor(getResources().getColor(R.color.green, null));
			customerPhoto.setBackgroundColor(getResources().getColor(R.color.green,null));
		}else{
			proof1Image.setBackgroundColor(getResources().getColor(R.color.green));
			proof2Image.setBackgroundColor(getResources().getColor(R.color.green));
			customerPhoto.setBackgroundColor(getResources().getColor(R.color.green));
		}

		confirmCheckBox.setChecked(false);
	}

	/**
	 * Uses the proof types cached in the local table when it has rows, and otherwise asks the
	 * server for the list. The cursor is closed at the end in both cases.
	 */
	public void loadProofTypes(){
		Cursor proofCursor=	dbHelper.queryTable(DatabaseHelper.TABLE_PROOF_TYPES);

		proofList = new ArrayList<ProofType>();

		// The count check is needed because the do-while reads the first row before it tests
		// moveToNext.
		if (proofCursor != null && proofCursor.getCount()>0) {
			String ProofName;
			int ProofId;
			proofCursor.moveToFirst();
			do{
				ProofName = proofCursor.getString(proofCursor.getColumnIndex("ProofName"));
				ProofId = proofCursor.getInt(proofCursor.getColumnIndex("ID"));
				ProofType proofbean = new ProofType();
				proofbean.setProofId(ProofId);
				proofbean.setProofName(ProofName);

				proofList.add(proofbean);
			}while(proofCursor.moveToNext());

			bindProofAdapter(proofList);
		}
		else{
			try {
				// The server list replaces proofList and is bound only when the status code is
				// "0"; otherwise nothing is bound.
				new IdTypeListLoader(MoneyTransferAddKYCDetail.this, new ProofListCallback() {
					@Override
					public void onResult(ArrayList<ProofType> proofArrayList) {
						if (Session.getStatusCode().equalsIgnoreCase("0")) {
							proofList = proofArrayList;
							bindProofAdapter(proofArrayList);
						}
					}
				}, "IDC", "IDN").load("EKO_GetIDTypeList");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (proofCursor != null) {
			proofCursor.close();
		}

	}

	/**
	 * Builds a new adapter over the given list and restores the position saved at submit. Position
	 * 0 is the spinner's default, so only larger values need setting.
	 */
	public void bindProofAdapter(ArrayList<ProofType> proofArrayList) {

		proofAdapter=	new ProofAdapter(MoneyTransferAddKYCDetail.this, R.layout.listview_raw, proofArrayList);
		proofSpinner.setAdapter(proofAdapter);
		if(SessionConfig.getPinLength()>0){
			proofSpinner.setSelection(SessionConfig.getPinLength());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Picked images are compressed as JPEG at quality 40, Base64-encoded and stored in the
		// slot named by pickTarget with the type "jpeg". Any PDF name that slot showed before is
		// hidden again.
		if (requestCode == AppConstants.REQUEST_IMAGE) {
			Bitmap bitmap = ImagePicker.getPickedBitmap(this, requestCode, resultCode, data);
			if (bitmap != null) {
				if (pickTarget == 1) {
					proof1Text.setVisibility(View.GONE);
					proof1Image.setVisibility(View.VISIBLE);
					proof1Image.setImageBitmap(bitmap);
					SessionConfig.setSessionId(BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
					SessionConfig.setCurrency("jpeg");
				}

				if (pickTarget == 2) {
					proof2Text.setVisibility(View.GONE);
					proof2Image.setVisibility(View.VISIBLE);
					proof2Image.setImageBitmap(bitmap);
					SessionConfig.setMobileNo(BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
					SessionConfig.setAppVersion("jpeg");
				}

				if (pickTarget == 3) {
					proof3Text.setVisibility(View.GONE);
					customerPhoto.setVisibility(View.VISIBLE);
					customerPhoto.setImageBitmap(bitmap);
					SessionConfig.setLoginName(BasePage.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
					SessionConfig.setEmail("jpeg");
				}

			}
		}else if(requestCode==AppConstants.REQUEST_PDF){
			if (data != null) {
				pendingPermissionIntent = data;
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.REQUEST_PDF);
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, AppConstants.REQUEST_PDF);
					}
				} else {
					// The whole file is encoded to Base64; if that gives null or an empty string,
					// no slot is changed.
					String path = basePage.encodeFileToBase64(basePage.getFilePath(data.getData(), MoneyTransferAddKYCDetail.this));
					String fileName = basePage.getFileName(data.getData(), MoneyTransferAddKYCDetail.this);
					if (path != null && !path.equalsIgnoreCase("")) {
						// A PDF slot gets the type "pdf" and shows the file name in place of the
						// image.
						if (pickTarget == 1) {
							SessionConfig.setSessionId(path);
							SessionConfig.setCurrency("pdf");
							proof1Image.setVisibility(View.GONE);
							proof1Text.setVisibility(View.VISIBLE);
							proof1Text.setText(fileName);
						}
						if (pickTarget == 2) {
							SessionConfig.setMobileNo(path);
							SessionConfig.setAppVersion("pdf");
							proof2Image.setVisibility(View.GONE);
							proof2Text.setVisibility(View.VISIBLE);
							proof2Text.setText(fileName);
						}
						if (pickTarget == 3) {
							SessionConfig.setLoginName(path);
							SessionConfig.setEmail("pdf");
							customerPhoto.setVisibility(View.GONE);
							proof3Text.setVisibility(View.VISIBLE);
							proof3Text.setText(fileName);
						}
					}
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Leaving with back resets the separator. MTH returns RESULT_OK with no data, and other
		// modes return STATUS_CANCELLED in the status extra.
		SessionConfig.setSeparator(AppConstants.SEPARATOR_RESET);
		if(fromScreen.equalsIgnoreCase("MTH")) {
			setResult(RESULT_OK);
			finish();
		}
		else{
			resultIntent.putExtra("status", AppConstants.STATUS_CANCELLED);
			setResult(RESULT_OK, resultIntent);
			finish();
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_rt, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// Sign-out is sent as a local "drawer_menu" broadcast that names the logout menu item, for
		// whichever receiver handles that action.
		if (id == R.id.action_signout) {
			Intent shopIntent = new Intent("drawer_menu");
			shopIntent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
			LocalBroadcastManager.getInstance(MoneyTransferAddKYCDetail.this).sendBroadcast(shopIntent);
		} else if (id == R.id.action_recharge_status) {
			// The recharge status item asks BasePage to fetch the last recharge for this screen.
			BasePage mBasePage = new BasePage();
			mBasePage.fetchLastRecharge(MoneyTransferAddKYCDetail.this);
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {

		// When permission is granted, the stored PDF chooser intent is replayed through
		// onActivityResult as if the chooser had just returned. A denial only shows an alert, so
		// the user must pick the PDF again.
		switch (requestCode) {
			case 6: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					try {
						onActivityResult(AppConstants.REQUEST_PDF, RESULT_OK, pendingPermissionIntent);
					} catch (Exception e) {
						BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.error_occured), DrawableRes.error);
						e.printStackTrace();
					}
				} else {
					BasePage.showAlertDialog(MoneyTransferAddKYCDetail.this, "Permission Compulsary", DrawableRes.error);
				}
				return;
			}
		}
	}

	/**
	 * The chooser dialog calls this method: index 0 opens the system picker for openable PDF
	 * documents, and any other index opens the image picker. Both results arrive in
	 * onActivityResult under their own request codes.
	 */
	@Override
	public void onOptionSelected(int pickIndex) {
		try {
			if (pickIndex == 0) {

				filePaths.clear();
				fileNames.clear();

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("application/pdf");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, AppConstants.REQUEST_PDF);
			} else {
				ImagePicker.startPicker(MoneyTransferAddKYCDetail.this,AppConstants.REQUEST_IMAGE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
