package com.zallarex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.model.ChatMessage;
import com.norvalia.model.ChatRole;
import com.zallarex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the support chat: the member's own messages on the right, the others on the left, each
 * with its time.
 */
public class ChatMessageAdapter extends BaseAdapter {

    ArrayList<ChatMessage> messages;
    Context context;
    SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());

    public ChatMessageAdapter(ArrayList<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.chat_message_row, parent, false);
        }
        ChatMessage message = messages.get(position);
        LinearLayout bubble = (LinearLayout) row.findViewById(R.id.chat_bubble);
        ((TextView) row.findViewById(R.id.chat_text)).setText(message.getMessageText());
        ((TextView) row.findViewById(R.id.chat_time)).setText(timeFormat.format(new Date(message.getMessageTime())));
        ((LinearLayout) row).setGravity(message.getRole() == ChatRole.SELF ? Gravity.END : Gravity.START);
        bubble.setBackgroundResource(message.getRole() == ChatRole.SELF ? R.color.chat_self : R.color.chat_other);
        return row;
    }
}
