/*
 * Works on the caller's list in place. Each holder keeps the ProfileDetail it shows, and its
 * listener writes into that object, so the caller reads edited values back from getProfileDetails.
 * onBindViewHolder sets the parts every row shares (title, error label, enabled state and
 * background) and leaves the value itself to the holder's bind. Error marks appear only after
 * setShowErrors(true) followed by a rebind, and the error background then takes precedence over
 * the editable and read-only ones.
 */
package com.fendaza.marvin.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.marvin.R;
import com.vellaza.baselib.model.ProfileDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom-field rows of the profile forms: an "input" row is a text field, a "select" row a
 * spinner of its options headed by report_category_default. Every edit is written back into the
 * row's ProfileDetail. The callers fill nonEditable from the field's is_editable, so a row takes
 * input while isNonEditable() is true.
 */
public class ProfileDetailAdapter extends RecyclerView.Adapter<ProfileDetailAdapter.RowHolder> {

  private static final int TYPE_INPUT = 0;
  private static final int TYPE_SELECT = 1;

  private final Context context;
  private final List<ProfileDetail> profileDetails;
  /**
   * Starts as false, so a new form marks nothing.
   */
  private boolean showErrors;

  public ProfileDetailAdapter(Context context, List<ProfileDetail> profileDetails) {
    this.context = context;
    this.profileDetails = profileDetails;
  }

  public List<ProfileDetail> getProfileDetails() {
    return profileDetails;
  }

  /**
   * While set, the next bind marks each mandatory row that is still empty.
   */
  public void setShowErrors(boolean showErrors) {
    // Nothing changes on screen until the caller notifies the adapter.
    this.showErrors = showErrors;
  }

  /**
   * The forms' own rule: mandatory, open to input, and null, empty or still the default text.
   */
  private boolean isMissing(ProfileDetail detail) {
    String value = detail.getItemValue();
    // For a mandatory row with isNonEditable() true, a value of null, "", or any text containing
    // report_category_default counts as missing. A row with isNonEditable() false is never
    // missing.
    return detail.isMandatory() && detail.isNonEditable()
        && (TextUtils.isEmpty(value) || value.contains(context.getString(R.string.report_category_default)));
  }

  @Override
  public int getItemViewType(int position) {
    // Any item_type other than "select", including null, gets a text field.
    return "select".equals(profileDetails.get(position).getItem_type()) ? TYPE_SELECT : TYPE_INPUT;
  }

  @Override
  public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    if (viewType == TYPE_SELECT) {
      return new SelectHolder(inflater.inflate(R.layout.item_profile_select, parent, false));
    }
    return new InputHolder(inflater.inflate(R.layout.item_profile_input, parent, false));
  }

  @Override
  public void onBindViewHolder(RowHolder holder, int position) {
    ProfileDetail detail = profileDetails.get(position);
    boolean error = showErrors && isMissing(detail);
    holder.title.setText(detail.getItemTitle());
    holder.error.setVisibility(error ? View.VISIBLE : View.GONE);
    holder.bind(detail);
    // The enabled state follows isNonEditable(), so rows for which it is false show their value
    // but accept no input.
    holder.field.setEnabled(detail.isNonEditable());
    // The error background takes precedence. Otherwise isNonEditable() chooses between the
    // editable and the read-only drawable.
    holder.field.setBackgroundResource(error ? R.drawable.error_profile_edittext_bg
        : detail.isNonEditable() ? R.drawable.profile_edittext_bg : R.drawable.profile_edittext_nonedit_bg);
  }

  @Override
  public int getItemCount() {
    return profileDetails == null ? 0 : profileDetails.size();
  }

  abstract static class RowHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView error;
    final View field;
    /**
     * The row bound last. It is null while InputHolder.bind writes the stored value, so the
     * watcher skips that change.
     */
    ProfileDetail detail;

    RowHolder(View itemView, View field) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.txtRowTitle);
      error = (TextView) itemView.findViewById(R.id.txtRowError);
      this.field = field;
    }

    abstract void bind(ProfileDetail detail);
  }

  static class InputHolder extends RowHolder {
    final EditText input;

    InputHolder(View itemView) {
      super(itemView, itemView.findViewById(R.id.edtRowValue));
      input = (EditText) field;
      // The watcher is added once per holder, not on every bind, and writes into whichever detail
      // is current when the text changes.
      input.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          if (detail != null) {
            detail.setItemValue(s.toString());
          }
        }
      });
    }

    @Override
    void bind(ProfileDetail detail) {
      // Detached while the bound value is shown, so only the user's typing is written back.
      this.detail = null;
      input.setText(detail.getItemValue());
      this.detail = detail;
    }
  }

  static class SelectHolder extends RowHolder {
    final Spinner spinner;
    /**
     * The bound row's options without the leading default entry, so spinner position p maps to
     * options.get(p - 1).
     */
    List<String> options = new ArrayList<>();

    SelectHolder(View itemView) {
      super(itemView, itemView.findViewById(R.id.spnRowValue));
      spinner = (Spinner) field;
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // The bound value's own position reports nothing; position 0 (the default text)
          // clears the value.
          if (detail != null && position != options.indexOf(detail.getItemValue()) + 1) {
            // With options [A, B] and stored value "B", the bound position is 2. Picking 1 stores
            // "A", and picking 0 stores an empty string.
            detail.setItemValue(position == 0 ? "" : options.get(position - 1));
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    }

    @Override
    void bind(ProfileDetail detail) {
      this.detail = detail;
      // A null option list shows only the default entry.
      options = detail.getOptionList() != null ? detail.getOptionList() : new ArrayList<String>();
      List<String> entries = new ArrayList<>();
      entries.add(spinner.getContext().getString(R.string.report_category_default));
      entries.addAll(options);
      // A new ArrayAdapter is built on every bind, because a recycled holder may have shown
      // another row's options.
      ArrayAdapter<String> entryAdapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, entries);
      entryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(entryAdapter);
      // A stored value that is not among the options gives indexOf -1, so the spinner shows
      // position 0. Because that equals the bound position, the selection callback writes nothing
      // and the stored value is kept.
      spinner.setSelection(options.indexOf(detail.getItemValue()) + 1, false);
    }
  }
}
