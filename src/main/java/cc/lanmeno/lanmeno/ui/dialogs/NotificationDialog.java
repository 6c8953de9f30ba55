/*
 * Shows an informational message in a custom-themed dialog closed by its OK button, the same way
 * the error dialog works but with its own layout.
 */
package cc.lanmeno.lanmeno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;

public class NotificationDialog extends Dialog {

    private String message;

    public NotificationDialog(Context context, String error) {
        super(context, R.style.AppTheme_CustomDialog);
        setContentView(R.layout.notification_dialog);
        // The parameter named error holds any notification text. It is stored before bindViews
        // reads it.
        message = error;
        bindViews();
    }

    private void bindViews() {
        // The notification layout reuses the error_text and ok_button ids.
        TextView textView = (TextView)findViewById(R.id.error_text);
        textView.setText(message);
        View btn = findViewById(R.id.ok_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
