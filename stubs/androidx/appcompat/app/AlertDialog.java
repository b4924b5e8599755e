// Stand-in for androidx.appcompat.app.AlertDialog (AppCompat, not served by Maven Central): a
// framework android.app.AlertDialog. The Builder sets title, message, icon, view and buttons
// through the framework dialog's own setters (a button click calls its listener, then dismisses
// the dialog). An item list (plain, single- or multi-choice) is a ListView of the framework's
// select_dialog_* rows given as the dialog's view and returned by getListView(): a plain item click
// calls the listener and dismisses, a choice click checks the row and calls the listener.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Unlike the AppCompat AlertDialog, which extends AppCompatDialog, this stub extends the framework
 * android.app.AlertDialog, so it is not an AppCompatDialog and has none of its theming.
 */
public class AlertDialog extends android.app.AlertDialog {

    private ListView listView;

    protected AlertDialog(Context context) {
        super(context);
    }

    @Override
    public ListView getListView() {
        return listView != null ? listView : super.getListView();
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int iconId;
        private View view;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence[] items;
        private int choiceMode = ListView.CHOICE_MODE_NONE;
        private int checkedItem = -1;
        private boolean[] checkedItems;
        private DialogInterface.OnClickListener itemListener;
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            choiceMode = ListView.CHOICE_MODE_NONE;
            itemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                           DialogInterface.OnClickListener listener) {
            this.items = items;
            choiceMode = ListView.CHOICE_MODE_SINGLE;
            this.checkedItem = checkedItem;
            itemListener = listener;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                          DialogInterface.OnMultiChoiceClickListener listener) {
            this.items = items;
            choiceMode = ListView.CHOICE_MODE_MULTIPLE;
            this.checkedItems = checkedItems;
            multiChoiceListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (iconId != 0) {
                dialog.setIcon(iconId);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Here an item list becomes the dialog's whole view, and any view given to setView is
            // dropped; AppCompat shows the list and the custom view together.
            if (items != null) {
                dialog.listView = createListView(dialog);
                dialog.setView(dialog.listView);
            } else if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private ListView createListView(AlertDialog dialog) {
            ListView list = new ListView(context);
            int rowLayout = choiceMode == ListView.CHOICE_MODE_MULTIPLE ? android.R.layout.select_dialog_multichoice
                    : choiceMode == ListView.CHOICE_MODE_SINGLE ? android.R.layout.select_dialog_singlechoice
                    : android.R.layout.select_dialog_item;
            list.setAdapter(new ArrayAdapter<>(context, rowLayout, android.R.id.text1, items));
            list.setChoiceMode(choiceMode);
            if (choiceMode == ListView.CHOICE_MODE_SINGLE && checkedItem >= 0) {
                list.setItemChecked(checkedItem, true);
            }
            if (choiceMode == ListView.CHOICE_MODE_MULTIPLE && checkedItems != null) {
                for (int i = 0; i < checkedItems.length && i < items.length; i++) {
                    list.setItemChecked(i, checkedItems[i]);
                }
            }
            list.setOnItemClickListener((parent, row, position, id) -> {
                if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
                    boolean checked = list.isItemChecked(position);
                    if (checkedItems != null) {
                        checkedItems[position] = checked;
                    }
                    if (multiChoiceListener != null) {
                        multiChoiceListener.onClick(dialog, position, checked);
                    }
                } else {
                    if (itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                    if (choiceMode == ListView.CHOICE_MODE_NONE) {
                        dialog.dismiss();
                    }
                }
            });
            return list;
        }
    }
}
