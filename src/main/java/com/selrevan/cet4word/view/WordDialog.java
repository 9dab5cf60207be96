/*
 * Builds a simple message or text-input dialog from a parameter object. Callers create
 * DialogParams with a context and a listener, set the title, plain or HTML content, button labels
 * and inputType, then call buildDialog. The dialog inflates its layout in onCreate from those
 * params. Both buttons report to DialogActionListener which one was pressed, along with the input
 * field's current text, and then dismiss the dialog.
 */
package com.selrevan.cet4word.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrevan.cet4word.R;

/**
 * 通用消息显示dialog
 */

public class WordDialog {

    /**
     * Holds every dialog setting. The constructor is private, so create is the only way to get one
     * and a context is always set. The listener has no setter, so it is fixed at creation.
     */
    public static class DialogParams {

        private String title;
        private String content;
        private String htmlContent;

        private Context context;

        private String cancelText;
        private String okText;
        private DialogActionListener listener;

        /**
         * A value of 2 shows the text input in place of the message; any other value, including
         * the default 0, shows the message.
         */
        private int inputType;

        private DialogParams(Context context) {

            this.context = context;
        }

        public int getInputType() {
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public String getHtmlContent() {
            return htmlContent;
        }

        public void setHtmlContent(String htmlContent) {
            this.htmlContent = htmlContent;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCancelText() {
            return cancelText;
        }

        public void setCancelText(String cancelText) {
            this.cancelText = cancelText;
        }

        public String getOkText() {
            return okText;
        }

        public void setOkText(String okText) {
            this.okText = okText;
        }

        public DialogActionListener getListener() {
            return listener;
        }

        public static DialogParams create(Context context, DialogActionListener listener) {

            DialogParams dialogParams = new DialogParams(context);
            dialogParams.listener = listener;
            return dialogParams;
        }

        /**
         * Each call makes a new dialog that can be cancelled by back press or an outside touch.
         * Cancelling this way calls no listener method; only the two buttons do.
         */
        public ContentDialog buildDialog() {

            ContentDialog dialog = new ContentDialog(context, R.style.ChoiceDialogTheme);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setParams(this);

            return dialog;
        }


    }

    public static class ContentDialog extends Dialog {

        /**
         * Must be set before the dialog is shown, because onCreate reads it to build the view.
         */
        public DialogParams params;

        public ContentDialog(Context context, int style) {
            super(context, style);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View view = createContentView(getContext());
            setContentView(view);
        }

        private View createContentView(final Context context) {

            int inputType = params.getInputType();

            View view = LayoutInflater.from(context).inflate(R.layout.word_dialog_lay, null);

            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            final TextView contentTextView = (TextView) view.findViewById(R.id.content);
            final EditText inputEditText = (EditText) view.findViewById(R.id.inputEditText);
            Button cancelBtn = (Button) view.findViewById(R.id.cancel);
            Button okBtn = (Button) view.findViewById(R.id.ok);

            titleTextView.setText(params.getTitle());
            // Plain content is set first; a non-empty htmlContent below replaces it and makes its
            // links clickable.
            contentTextView.setText(params.getContent());
            cancelBtn.setText(params.getCancelText());
            okBtn.setText(params.getOkText());

            if (inputType == 2) {
                inputEditText.setVisibility(View.VISIBLE);
                contentTextView.setVisibility(View.GONE);
            } else {
                inputEditText.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
            }

            String htmlContent = params.getHtmlContent();
            if (!TextUtils.isEmpty(htmlContent)) {
                contentTextView.setText(Html.fromHtml(htmlContent));
                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input text is passed whether or not the input field is shown.
                    params.getListener().onButtonClick(true, false, inputEditText.getText().toString());
                    dismiss();
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    params.getListener().onButtonClick(false, true, inputEditText.getText().toString());
                    dismiss();
                }
            });

            return view;
        }

        public void setParams(DialogParams params) {
            this.params = params;
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }

    public interface DialogActionListener {

        /**
         * For a button press exactly one of the two flags is true, and inputValue is the input
         * field's text at that moment.
         */
        void onButtonClick(boolean cancelBtnPressed, boolean okBtnPressed, String inputValue);
    }
}
