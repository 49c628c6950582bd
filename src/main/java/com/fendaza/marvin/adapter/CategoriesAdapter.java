/*
 * Shows a list of CheckboxModel rows as checkboxes and keeps a reference to the list it was given,
 * so the fragment and this adapter share the same model objects. The models hold the state:
 * binding copies isChecked into the view, a tap copies it back, and setAllChecked rewrites every
 * model and then rebinds. After each tap the fragment checks the whole list and sets its
 * select-all box to match.
 */
package com.fendaza.marvin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.fendaza.marvin.onboarding.CategoriesFragment;
import com.vellaza.baselib.model.CheckboxModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One checkbox per preference. Each change by the user is written into its CheckboxModel and
 * keeps the fragment's select-all box in step.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

  private final Context context;
  private final CategoriesFragment fragment;
  private final ArrayList<CheckboxModel> items;

  public CategoriesAdapter(Context context, CategoriesFragment fragment, ArrayList<CheckboxModel> items) {
    this.context = context;
    this.fragment = fragment;
    this.items = items;
  }

  /**
   * Returns the shared list itself, so callers read the current checked states from it.
   */
  public List<CheckboxModel> getItems() {
    return items;
  }

  /**
   * Changes every model first and then rebinds all rows. Because each bind detaches the listener
   * before setting the checkbox, the rebind does not call back into the fragment once per row.
   */
  public void setAllChecked(boolean checked) {
    for (CheckboxModel item : items) {
      item.setChecked(checked);
    }
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_category_checkbox, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final CheckboxModel item = items.get(position);
    // The listener is removed while the row is bound, so rebinding reports no change.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setText(item.getText());
    holder.checkBox.setChecked(item.isChecked());
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setChecked(isChecked);
        // allChecked is given the whole list, so one unchecked row anywhere clears the select-all
        // box.
        fragment.setSelectAll(fragment.allChecked(items));
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list shows no rows.
    return items == null ? 0 : items.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    final CheckBox checkBox;

    ViewHolder(View itemView) {
      super(itemView);
      checkBox = (CheckBox) itemView.findViewById(R.id.chkCategory);
    }
  }
}
