/*
 * Binds a list of uploaded files to item_document rows: each row shows the file name and a short
 * readable size, and a tap hands that file to the page contract's openDocument. The list is kept
 * as passed in and read again on every bind, and getItemCount treats a null list as empty.
 */
package com.vellaza.baselib.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaza.baselib.R;
import com.vellaza.baselib.model.DocumentList;
import com.vellaza.baselib.ui.PageActivityContract;

import java.util.List;

/**
 * One row per document, with its file name and size; a tap hands the document to the page screen.
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

  private final Context context;
  private final PageActivityContract pageActivity;
  private final List<DocumentList> documents;

  public DocumentAdapter(Context context, PageActivityContract pageActivity, List<DocumentList> documents) {
    this.context = context;
    this.pageActivity = pageActivity;
    this.documents = documents;
  }

  @Override
  public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is inflated against the parent to get its layout params, but it is not attached,
    // because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
    return new DocumentViewHolder(view);
  }

  @Override
  public void onBindViewHolder(DocumentViewHolder holder, int position) {
    final DocumentList document = documents.get(position);
    holder.nameText.setText(document.getUploadFileName());
    Long size = document.getUploadFileSize();
    // A size the server left out shows as blank instead of a formatted value.
    holder.sizeText.setText(size == null ? "" : Formatter.formatShortFileSize(context, size));
    // The listener is replaced on every bind, so a recycled row opens the file it now shows, not
    // the one it showed before.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When the adapter was built without a contract, a tap does nothing.
        if (pageActivity != null) {
          pageActivity.openDocument(document);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return documents == null ? 0 : documents.size();
  }

  static class DocumentViewHolder extends RecyclerView.ViewHolder {
    final TextView nameText;
    final TextView sizeText;

    DocumentViewHolder(View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.txtDocumentName);
      sizeText = itemView.findViewById(R.id.txtDocumentSize);
    }
  }
}
