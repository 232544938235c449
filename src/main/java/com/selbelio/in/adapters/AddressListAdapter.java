/*
 * Shows saved addresses as radio-button rows, each with an area name, a street address and a
 * background image. One chosen row is kept in selectedPosition and selectedAddress. Tapping a
 * radio stores its row and rebinds the list so only that row shows checked. The edit icon opens a
 * popup. Its edit action starts AddressEditActivity with the address id. Its delete action asks
 * for confirmation before deleteAddress posts the request, and only a success response removes the
 * row locally and shifts the selection to match.
 */
package com.selbelio.in.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelio.in.R;
import com.selbelio.in.activities.AddressEditActivity;
import com.selbelio.in.common.Constants;
import com.selbelio.in.common.GsonHandler;
import com.selbelio.in.common.TokenHandler;
import com.selbelio.in.domain.Address;
import com.raldanix.framework.framework.Adapters.GenericListAdapter;
import com.raldanix.framework.framework.AsyncTaskUtils.AsyncTaskHandler;
import com.raldanix.framework.framework.AsyncTaskUtils.GenericJsonPostAsyncTask;
import com.raldanix.framework.framework.AsyncTaskUtils.HttpResponseType;
import com.raldanix.framework.framework.AsyncTaskUtils.ResponseCode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressListAdapter extends GenericListAdapter<Address> {

    private Activity root;
    private int layoutId;
    private ImageLoader imageLoader;
    /**
     * Row index of the checked radio, or -1 when none; createView checks a radio only when its
     * position equals this value.
     */
    private int selectedPosition;
    /**
     * Address behind selectedPosition, kept in step with it on selection and on delete; null when
     * nothing is chosen.
     */
    private Address selectedAddress;
    private String userString;

    /**
     * root is used to start activities, build dialogs and reach the application context, so it
     * must be a live Activity. The adapter starts with no selection.
     */
    public AddressListAdapter(Context context, Activity root, ArrayList<Address> items,String string) {
        super(context, items);
        this.root = root;
        layoutId = R.layout.car_type_layout_item;
        imageLoader = ImageLoader.getInstance();
        selectedPosition = -1;
        selectedAddress = null;
        userString = string;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        AddressListHolder holder;

        // Only a fresh row inflates the layout and caches its five child views in a holder. A
        // recycled row reuses the holder on its tag, so every field below must be reset on each
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_list_layout_item, null);

            holder = new AddressListHolder();

            holder.addressNameText = (TextView) convertView.findViewById(R.id.addressHeaderTxt);
            holder.addressDetailText = (TextView) convertView.findViewById(R.id.addressDetailTxt);
            holder.addressRadio = (RadioButton) convertView.findViewById(R.id.addressRadio);
            holder.uiCardImage = (ImageView) convertView.findViewById(R.id.uiCardImage);
            holder.addressEditImage = (ImageView) convertView.findViewById(R.id.addressEditImage);

            convertView.setTag(holder);
        } else {
            holder = (AddressListHolder) convertView.getTag();
        }

        holder.addressNameText.setText(items.get(position).getAreaName());
        holder.addressDetailText.setText(items.get(position).getStreetAddress());

        imageLoader.displayImage("drawable://" + R.drawable.full_gradient, holder.uiCardImage);

        // A recycled view carries the previous row's check state, so it is always set from
        // selectedPosition; e.g. with selectedPosition 2, rows 0, 1 and 3 come out unchecked.
        holder.addressRadio.setChecked(position == selectedPosition);
        holder.addressRadio.setTag(position);
        holder.addressRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row index comes from the tag set at bind time. notifyDataSetChanged then
                // rebinds every row, so the earlier choice loses its check.
                selectedPosition = (Integer) view.getTag();
                selectedAddress = items.get(selectedPosition);
                notifyDataSetChanged();
            }
        });

        holder.addressEditImage.setTag(position);
        holder.addressEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Integer index = (Integer) v.getTag();
                // The popup is themed through a wrapper around the application context using the
                // popup menu style.
                final Context wrapper = new ContextThemeWrapper(root.getApplicationContext(), R.style.PopupMenuStyle);

                PopupMenu popupMenu = new PopupMenu(wrapper, v);
                popupMenu.getMenuInflater().inflate(R.menu.address_option_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {
                            case R.id.editAction:
                                editAddress(items.get(index));
                                break;

                            case R.id.deleteAction:
                                // Delete only asks for confirmation here; nothing changes until
                                // Yes is tapped and the response is a success.
                                confirmDialog(index,items.get(index));
                                break;
                        }

                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        return convertView;
    }

    @Override
    public long getViewId(ArrayList<Address> items, int pos) {
        // Every row reports the same id, -1.
        return  -1;
    }

    /**
     * Returns null until a radio has been tapped, and again after the chosen address is deleted.
     */
    public Address getSelectedItem() {
        return selectedAddress;
    }

    /**
     * Passes only the address id; the edit screen gets nothing else from this adapter.
     */
    public void editAddress(Address address) {
        Intent i = new Intent(root.getApplicationContext(), AddressEditActivity.class);
        i.putExtra("PARAM_ADDRESS_ID", address.getId());
        root.startActivity(i);
    }

    /**
     * Yes reads the address again from items at tap time and passes it on with the index. No just
     * cancels the dialog.
     */
    private void confirmDialog(final int index, Address address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(root, R.style.myDialog));
        builder.setMessage("Are you sure?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteAddress(index, items.get(index));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Puts three entries in the parameter map: the whole address serialised to JSON by Gson, a
     * DeleteAddress URL carrying the address id as a query value, and the bearer token from
     * TokenHandler. The handler runs with the response. Any result other than SUCCESS leaves the
     * list and the selection as they were and shows a toast.
     */
    public void deleteAddress(final int index, Address address) {

        HashMap<String, Object> parameters = new HashMap<>();

        String s = GsonHandler.getGson().toJson(address);
        Log.d("JSON S: " , s);
        parameters.put("PARAMETERS", s);
        parameters.put("URL", Constants.BASE_URL + "DeleteAddress?addressId="+address.getId());
        parameters.put("AUTH_BEARER", TokenHandler.getInstance().getAuthToken(root.getApplicationContext()));

        GenericJsonPostAsyncTask.Execute(
                new GenericJsonPostAsyncTask(root,
                        root.getApplicationContext(),
                        new AsyncTaskHandler<HttpResponseType>() {
                            @Override
                            public void handlePostTask(HttpResponseType result) {
                                Log.d("RESPONSE :", result.getResponseString());

                                if(result.getResponseCode() == ResponseCode.SUCCESS) {
                                    // Removes by the index captured when the request started; if
                                    // the list changed meanwhile this can hit a different row or
                                    // go out of range. The selection is cleared when its row goes
                                    // and moves up one when an earlier row goes.
                                    items.remove(index);
                                    if (index == selectedPosition) {
                                        selectedPosition = -1;
                                        selectedAddress = null;
                                    } else if (index < selectedPosition) {
                                        selectedPosition--;
                                    }
                                    notifyDataSetChanged();
                                }
                                else {
                                    Toast.makeText(root.getApplicationContext(), "Can't Delete Address", Toast.LENGTH_LONG).show();
                                }
                            }
                        }), parameters);
    }

}
