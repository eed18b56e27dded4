// A small stand-in for Android-PickerView (com.bigkoo.pickerview), written for this project:
// a plain dialog with three linked columns (NumberPickers); the second column lists the entries
// of the first column's pick, the third those of the first two. Confirming reports the three
// indexes. Tests reach the picker shown last with shown(), pick with select(...) and confirm with
// confirm().
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder options;
    private final NumberPicker column1;
    private final NumberPicker column2;
    private final NumberPicker column3;
    private final LinearLayout columns;
    private AlertDialog dialog;
    private static OptionsPickerView<?> shown;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        columns = new LinearLayout(options.context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        column1 = addColumn();
        column2 = addColumn();
        column3 = addColumn();
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(column2, level2(newVal), 0);
                fill(column3, level3(newVal, 0), 0);
            }
        });
        column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(column3, level3(column1.getValue(), newVal), 0);
            }
        });
    }

    private NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items == null ? Collections.<T>emptyList() : options1Items;
        items2 = options2Items;
        items3 = options3Items;
        select(0, 0, 0);
    }

    private List<T> level2(int i1) {
        return items2 != null && i1 < items2.size() ? items2.get(i1) : Collections.<T>emptyList();
    }

    private List<T> level3(int i1, int i2) {
        if (items3 == null || i1 >= items3.size() || i2 >= items3.get(i1).size()) {
            return Collections.emptyList();
        }
        return items3.get(i1).get(i2);
    }

    private void fill(NumberPicker picker, List<T> items, int value) {
        String[] names = new String[Math.max(items.size(), 1)];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // Each entry shows String.valueOf(item), so a null item shows "null"; the library's
            // wheels show getPickerViewText() for items implementing its IPickerViewData, and an
            // empty string for null.
            names[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(value);
        picker.setEnabled(!items.isEmpty());
    }

    /** Picks these indexes in the three columns, as a user would. */
    public void select(int option1, int option2, int option3) {
        fill(column1, items1, option1);
        fill(column2, level2(option1), option2);
        fill(column3, level3(option1, option2), option3);
    }

    /** The picker shown last, or null. */
    public static OptionsPickerView<?> shown() {
        return shown;
    }

    public void show() {
        shown = this;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(options.context)
                    .setTitle(options.titleText)
                    .setView(columns)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            confirm();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    /** Reports the picked indexes to the listener and closes the dialog, as the confirm button does. */
    public void confirm() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(column1.getValue(), column2.getValue(),
                    column3.getValue(), columns);
        }
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
