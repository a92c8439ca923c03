/*
 * A chat screen that shows locally stored messages, sends typed text to a server and polls the
 * server for new items. onCreate loads stored rows for the session's mobile number into the shared
 * messages list, puts an adapter over that list, wires the enter key and send button to
 * sendMessage, and starts pollRunnable. sendMessage appends the text, saves it to the chat table
 * and passes it to sendToServer, whose callback appends the session's response message. Each poll
 * appends the fetched items the same way. The polling chain reposts itself; onPause, onStop and
 * onDestroy remove it, and onResume restarts it.
 */
package com.zallarex;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.ChatHistoryFetcher;
import com.norvalia.AsyncLib.ChatRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ChatBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ChatHistoryCallback;
import com.norvalia.InterfaceLib.StringCallback;
import com.norvalia.model.ChatMessage;
import com.norvalia.model.ChatRole;
import com.norvalia.model.MessageStatus;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.ChatMessageAdapter;
import com.zallarex.widget.SizeNotifierRelativeLayout;

import java.util.ArrayList;
import java.util.Date;

/**
 * Registers itself as the root layout's keyboard listener in onCreate; the height callback is
 * empty.
 */
public class Chat_main_Activity extends BaseActivity implements SizeNotifierRelativeLayout.KeyboardListener {
	private EditText messageInput;
	private ImageView sendButton;
	private ListView listView;
	private ChatMessageAdapter adapter;
	/**
	 * Backing list shared by the adapter, loadMessages, sendMessage and both server callbacks;
	 * after any change, notifyDataSetChanged must run for the list view to show it.
	 */
	private ArrayList<ChatMessage> messages;
	DatabaseHelper chatDb;

	private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only ENTER on key-down is handled and consumed, so no newline reaches the field;
			// key-up and other keys return false and the EditText handles them normally.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					EditText editText = (EditText) v;
					if (v == messageInput) {
						sendMessage(editText.getText().toString(), ChatRole.OTHER);
					}
					messageInput.setText("");
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * Poll delay in milliseconds, read from the session when the activity instance is constructed;
	 * a non-numeric value makes Long.parseLong throw during construction.
	 */
	long refreshIntervalMs = Long.parseLong(Session.getChatPollInterval());
  /**
   * Created on the thread that constructs the activity, so posted runnables such as pollRunnable
   * run on that thread's looper.
   */
  Handler handler = new Handler();
	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == sendButton) {

				sendMessage(messageInput.getText().toString(), ChatRole.OTHER);
			}
			messageInput.setText("");
		}
	};

	/**
	 * Whitespace-only text is dropped. The message is marked SENT, timestamped now, and appended
	 * and stored before the network call. The stored row uses the session mobile number, which
	 * loadMessages filters on, and ChatRole.OTHER as its user type.
	 */
	private void sendMessage(String message, ChatRole role) {
		if (message.trim().length() == 0) {
			return;
		}

		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setStatus(MessageStatus.SENT);
		chatMessage.setMessageText(message);
		chatMessage.setRole(role);
		chatMessage.setMessageTime(new Date().getTime());

		messages.add(chatMessage);
		adapter.notifyDataSetChanged();
		chatDb.insertChatMessage(DatabaseHelper.TABLE_CHAT,
				Session.getMobileNumber(), ChatRole.OTHER.toString(),message, BasePage.getCurrentDateTime());

		// A failure from sendToServer is printed and reported but not rethrown, so the message
		// stays both in the list and in the table.
		try {
			sendToServer(message);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}	}


	/**
	 * Swaps the send icon: the idle image while the field is empty, the active image otherwise.
	 */
	private final TextWatcher inputTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				sendButton.setImageResource(R.drawable.ic_chat_send);
			} else {
				sendButton.setImageResource(R.drawable.ic_chat_send_active);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!messageInput.getText().toString().equals("")) {
				sendButton.setImageResource(R.drawable.ic_chat_send);

			}
		}

	};

	/**
	 * Each run starts one history fetch and then reposts itself after refreshIntervalMs, so
	 * polling continues until removeCallbacks is called. Every fetched item becomes a SELF message
	 * with its time parsed by BasePage.parseDateTime.
	 */
	final Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				ChatHistoryFetcher listener = new ChatHistoryFetcher(Chat_main_Activity.this, new ChatHistoryCallback() {
					@Override
					public void onResult(final ArrayList<ChatBean> items) {

						try {
							// The list and adapter are changed inside runOnUiThread, so the
							// callback's own thread does not matter.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									for(int i = 0; i < items.size(); i++){
										ChatBean historyItem = items.get(i);

										ChatMessage chatMessage = new ChatMessage();
										chatMessage.setMessageText(historyItem.getText());
										chatMessage.setRole(ChatRole.SELF);
										chatMessage.setMessageTime((BasePage.parseDateTime(historyItem.getTime())).getTime());

										messages.add(chatMessage);

										if(adapter != null){
											adapter.notifyDataSetChanged();
										}

									}

									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											adapter.notifyDataSetChanged();
										}
									});
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							Crashlytics.logException(e);
						}
					}
				}, "MSGID", "MSGTEXT", "MSGDATE");
				listener.start("GetWhatsAppMessages");
			} catch (Exception e) {
				e.printStackTrace();
				Crashlytics.logException(e);
			}

			// The repost runs even when creating or starting the fetch threw, because the catch
			// above only logs.
			handler.postDelayed(pollRunnable, refreshIntervalMs);

		}
	};


	/**
	 * Without a network connection, an alert is shown and nothing is sent. The callback ignores
	 * its result argument and takes the reply text from Session.getResponseMessage(), so the task
	 * must set that value before calling back.
	 */
	protected void sendToServer(String message){

		if(BasePage.isNetworkConnected(this)){

			ChatRequestTask task = new ChatRequestTask(this, new StringCallback() {
				@Override
				public void onResult(String result) {
					ChatMessage chatMessage = new ChatMessage();

					chatMessage.setMessageText(Session.getResponseMessage());
					chatMessage.setRole(ChatRole.SELF);
					chatMessage.setMessageTime(new Date().getTime());
					messages.add(chatMessage);

					if(adapter != null){
						adapter.notifyDataSetChanged();
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});

				}
			}, message);
			task.execute("WhatsAppRequest");
		}else{
			BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
		}
	}

	/**
	 * Empties the list and the whole chat table, including rows stored under other mobile numbers.
	 */
	protected void clearChat(){
		messages.clear();
		adapter.notifyDataSetChanged();

		chatDb.deleteAll(DatabaseHelper.TABLE_CHAT);

	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is not found, and the method then returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Rebuilds stored rows as DELIVERED messages, keeping only rows whose MobileNumber equals the
	 * session number. UserType goes through ChatRole.valueOf, so it must match a constant name
	 * exactly. Only NumberFormatException is caught; the finally block closes the cursor on every
	 * path.
	 */
	public void loadMessages()  {
		Cursor cursor = chatDb.getAllRows(DatabaseHelper.TABLE_CHAT);

		if (cursor != null) {
			try {
				// The count check stops the do-while from reading a row from an empty cursor.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String mNumber = cursor.getString(cursor.getColumnIndex("MobileNumber"));
						String userType = cursor.getString(cursor.getColumnIndex("UserType"));
						String message = cursor.getString(cursor.getColumnIndex("Message"));
						String msgDateTime = cursor.getString(cursor.getColumnIndex("MsgTime"));

						if (mNumber.equals(Session.getMobileNumber())) {
							ChatMessage chatMessage = new ChatMessage();
							chatMessage.setStatus(MessageStatus.DELIVERED);
							chatMessage.setMessageText(message);
							chatMessage.setRole(ChatRole.valueOf(userType));
							chatMessage.setMessageTime((BasePage.parseDateTime(msgDateTime)).getTime());
							messages.add(chatMessage);

						}

					} while (cursor.moveToNext());
				}
			} catch (NumberFormatException e) {
				System.out.println("NumberFormatException: " + e.getMessage());
			} finally {
				cursor.close();
			}
		}
	}
	
	@Override
	public void onBackPressed() {

		// Finishes this screen and brings HomePage forward; CLEAR_TOP removes any activities
		// stacked above an existing HomePage instance.
		finish();
		Intent intent = new Intent(this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_activity_main);

		// Installs CrashHandler only if it is not already the default handler, so each new
		// activity does not replace it again.
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (!(currentHandler instanceof CrashHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + Session.getChatTitle() + "</font>"));

		chatDb = new DatabaseHelper(this);

		// record the status bar height
		BaseActivity activity = new BaseActivity();
		WindowUtils.statusBarHeight = getStatusBarHeight();


		messages = new ArrayList<>();
		listView = (ListView) findViewById(R.id.chat_list_view);
		messageInput = (EditText) findViewById(R.id.chat_edit_text1);
		sendButton = (ImageView) findViewById(R.id.enter_chat1);

		// Runs before the adapter is created, so the adapter starts out holding the stored
		// history.
		loadMessages();

		listView.setAdapter(adapter = new ChatMessageAdapter(messages, this));

		messageInput.setOnKeyListener(enterKeyListener);
		sendButton.setOnClickListener(sendClickListener);
		messageInput.addTextChangedListener(inputTextWatcher);

		SizeNotifierRelativeLayout rootLayout = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
		rootLayout.listener = this;

		// The first poll runs as soon as the main looper is free; later polls follow at
		// refreshIntervalMs.
		handler.post( pollRunnable );

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_clearchat, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(handler != null)
			handler.removeCallbacks(pollRunnable);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		super.onOptionsItemSelected(item);
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_clearchat:
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
				bld.setTitle(R.string.app_name);
				bld.setMessage("Do you want to clear chat?");
				bld.setNegativeButton(android.R.string.no, null);
				// Yes clears the chat after confirmation; the null negative listener just
				// dismisses the dialog.
				bld.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						Chat_main_Activity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
						clearChat();
					}
				});
				bld.create().show();
				return true;
				
			case R.id.action_help:

				// Sends the literal "formats" directly, skipping sendMessage, so the request is
				// not listed or stored; only the reply is appended.
				sendToServer("formats");

				return true;

			case R.id.action_signout:
				
				// Signs out by sending a local broadcast: action drawer_menu, with the logout
				// label as menu_name.
				Intent intent = new Intent("drawer_menu");
				intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				return true;
				
			default:
				// Unknown items are also reported as handled.
				return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any shared progress dialog and stops polling while the screen is not in the
		// foreground.
		BasePage.dismissProgressDialog();
		if(handler != null)
			handler.removeCallbacks(pollRunnable);

	}	
	
	@Override
	public void onKeyboardHeightChanged(int height) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// avoid a second polling chain next to the one posted in onCreate
		handler.removeCallbacks(pollRunnable);
		// Restarts polling that onPause or onStop removed.
		handler.post( pollRunnable );
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(handler != null)
			handler.removeCallbacks(pollRunnable);
	}

}
