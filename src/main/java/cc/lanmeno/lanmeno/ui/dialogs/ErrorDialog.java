/*
 * Shows an error message in a dialog with the app's custom dialog theme, and its OK button closes
 * the dialog.
 */
package cc.lanmeno.lanmeno.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;

public class ErrorDialog extends Dialog {

    private String message;

    public ErrorDialog(Context context, String error) {
        super(context, R.style.AppTheme_CustomDialog);
        // The layout must be set before bindViews, because findViewById searches this layout for
        // the text and button.
        setContentView(R.layout.error_dialog);
        // The message is assigned before bindViews, which reads it.
        message = error;
        bindViews();
    }

    private void bindViews() {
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
