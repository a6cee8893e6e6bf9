package com.tellevel.view.PickerView;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.view.PickerView.wheelview.WheelView;

import java.util.List;

/**
 * A picker that slides up over the bottom of an activity with one, two or three linked wheels
 * (e.g. province / city / district). "确定" reports the selected indexes to the
 * OnOptionsSelectListener and closes it; "取消" or a tap on the dimmed area only closes it.
 * The context must be an Activity: the picker is shown inside its content view.
 */
public class OptionsPickerView {

    /**
     * Receives the selected index of each wheel; a wheel that is not used reports 0.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Activity activity;
    private final View rootView;
    private final TextView tvTitle;
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;

    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    private boolean linkage;
    private int lastOption1;
    private int lastOption2;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        activity = (Activity) context;
        rootView = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null);
        tvTitle = (TextView) rootView.findViewById(R.id.picker_title);
        wvOption1 = (WheelView) rootView.findViewById(R.id.picker_options1);
        wvOption2 = (WheelView) rootView.findViewById(R.id.picker_options2);
        wvOption3 = (WheelView) rootView.findViewById(R.id.picker_options3);

        rootView.findViewById(R.id.picker_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(),
                            options2Items == null ? 0 : wvOption2.getCurrentItem(),
                            options3Items == null ? 0 : wvOption3.getCurrentItem());
                }
                dismiss();
            }
        });

        // With linkage, the lower wheels follow the item an upper wheel settles on.
        wvOption1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage && options2Items != null && index != lastOption1) {
                    lastOption1 = index;
                    wvOption2.setAdapter(childList(options2Items, index));
                    lastOption2 = wvOption2.getCurrentItem();
                    refreshOption3(0);
                }
            }
        });
        wvOption2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage && index != lastOption2) {
                    lastOption2 = index;
                    refreshOption3(0);
                }
            }
        });
    }

    /** One wheel. */
    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    /** Two wheels; options2Items.get(i) holds the second-level items under first-level item i. */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    /**
     * Three wheels; options2Items.get(i) holds the items under first-level item i and
     * options3Items.get(i).get(j) those under second-level item j of it. With linkage the lower
     * wheels change with the upper ones; without it they keep the lists of the first items.
     * Null lower lists hide those wheels. The selection goes back to the first items.
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Puts the wheels on the given items (indexes past the end select the last item).
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wvOption1.setAdapter(options1Items);
        wvOption1.setCurrentItem(option1);
        lastOption1 = wvOption1.getCurrentItem();
        if (options2Items != null) {
            wvOption2.setAdapter(childList(options2Items, linkage ? wvOption1.getCurrentItem() : 0));
            wvOption2.setCurrentItem(option2);
            lastOption2 = wvOption2.getCurrentItem();
        }
        refreshOption3(option3);
    }

    private void refreshOption3(int option3) {
        if (options3Items == null) {
            return;
        }
        int i = linkage ? wvOption1.getCurrentItem() : 0;
        int j = linkage ? wvOption2.getCurrentItem() : 0;
        List<? extends List<?>> cities = childList(options3Items, i);
        wvOption3.setAdapter(childList(cities, j));
        wvOption3.setCurrentItem(option3);
    }

    /** The child list at index, or null when there is none. */
    private static <L> L childList(List<L> lists, int index) {
        return lists != null && index >= 0 && index < lists.size() ? lists.get(index) : null;
    }

    /** Whether all wheels wrap round at their ends. */
    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
        wvOption3.setCyclic(cyclic3);
    }

    /** Text size of the wheels, in sp. */
    public void setTextSize(float size) {
        wvOption1.setTextSize(size);
        wvOption2.setTextSize(size);
        wvOption3.setTextSize(size);
    }

    /** Text shown between the cancel and OK buttons. */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        optionsSelectListener = listener;
    }

    /** Shows the picker over the activity's content; does nothing when already shown. */
    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
