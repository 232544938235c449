package com.selbelio.in.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selbelio.in.App;
import com.selbelio.in.R;

import org.robolectric.shadows.ShadowDialog;

/** The booking screens one after another, as a user goes through them. */
class Booking {

    /** Signs in, taps the car tile and the vehicle type in the given row: the package screen. */
    static VehicleServicePageActivity packages(String email, String password, int typeRow) {
        CategoryPageActivity category = App.signIn(email, password);
        // the user looks at the loaded screen first: a tap before the user's details are in crashes
        App.await(() -> App.text(category, R.id.profileNameTextView).length() > "WELCOME ".length());
        App.click(category, R.id.carCategoryLayout);
        VehicleTypePage types = App.next(category, VehicleTypePage.class);
        ListView list = types.findViewById(R.id.vehicleTypeList);
        App.await(() -> list.getAdapter() != null);
        list.performItemClick(list.getChildAt(typeRow), typeRow, 0);
        return App.next(types, VehicleServicePageActivity.class);
    }

    /** Shows tab 0 (Quick Wash) or 1 (Daily Wash); its service list, first service opened. */
    static ExpandableListView page(VehicleServicePageActivity screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.vehicleServiceTab)).getTabAt(tab).select();
        View[] page = new View[1];
        App.await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (String.valueOf(tab + 1).equals(f.getArguments().getString("PARAM_VEHICLE_SERVICE_TYPE_ID"))) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        ExpandableListView list = page[0].findViewById(R.id.vehicleServiceList);
        App.await(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        list.expandGroup(0);
        App.await(() -> list.findViewById(R.id.packageCostRadio) != null);
        return list;
    }

    /** Ticks the first package on the tab's page and continues: the address list. */
    static AddressListPageActivity choosePackage(VehicleServicePageActivity screen, int tab) {
        ExpandableListView list = page(screen, tab);
        list.findViewById(R.id.packageCostRadio).performClick();
        ((View) list.getParent()).findViewById(R.id.serviceContinueButton).performClick();
        return App.next(screen, AddressListPageActivity.class);
    }

    /** Asha's or Ravi's address list, reached with a Sedan's first quick wash. */
    static AddressListPageActivity addressList(String email, String password) {
        return choosePackage(packages(email, password, 1), 0);
    }

    static ListView addresses(AddressListPageActivity screen) {
        ListView list = screen.findViewById(R.id.addressListView);
        App.await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    static AppointmentPageActivity chooseAddress(AddressListPageActivity screen, int row) {
        addresses(screen).getChildAt(row).findViewById(R.id.addressRadio).performClick();
        App.click(screen, R.id.addressContinueButton);
        return App.next(screen, AppointmentPageActivity.class);
    }

    /** Taps the time field and sets the time on the dialog it shows. */
    static void pickTime(AppointmentPageActivity screen, int hour, int minute) {
        App.click(screen, R.id.timeTxt);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Books KA-05-MN-4321 on the day (month zero-based, as the date picker gives it) at 9:05. */
    static OrderConfirmPageActivity book(AppointmentPageActivity screen, int year, int month, int day) {
        save(screen, year, month, day);
        return App.next(screen, OrderConfirmPageActivity.class);
    }

    /** Fills in KA-05-MN-4321, the day and 9:05, and taps save. */
    static void save(AppointmentPageActivity screen, int year, int month, int day) {
        App.type(screen, R.id.regOneTxt, "KA");
        App.type(screen, R.id.regTwoTxt, "05");
        App.type(screen, R.id.regThreeTxt, "MN");
        App.type(screen, R.id.regFourTxt, "4321");
        screen.onDateSet(null, year, month, day); // as the date picker calls back
        pickTime(screen, 9, 5);
        App.click(screen, R.id.appointmentSaveButton);
    }

    /** Accepts the terms and confirms the order: the payment screen. */
    static PaymentPageActivity confirm(OrderConfirmPageActivity screen) {
        App.click(screen, R.id.termsCheckBox);
        App.click(screen, R.id.orderConfirmButton);
        return App.next(screen, PaymentPageActivity.class);
    }

    /** Books the tab's first package for a Sedan at the first address on 15 June 2030 and pays in
     * cash: the category screen the thank-you screen leads back to. */
    static CategoryPageActivity paid(String email, String password, int tab) {
        AppointmentPageActivity appointment = chooseAddress(choosePackage(packages(email, password, 1), tab), 0);
        PaymentPageActivity payment = confirm(book(appointment, 2030, 5, 15));
        ((TabLayout) payment.findViewById(R.id.paymentTypeTab)).getTabAt(0).select();
        App.await(() -> payment.findViewById(R.id.payByCashCheck) != null);
        App.click(payment, R.id.payByCashCheck);
        App.click(payment, R.id.termsAndConditionCheckBox);
        App.click(payment, R.id.orderConfirmButton);
        ThankYouPageActivity thanks = App.next(payment, ThankYouPageActivity.class);
        App.click(thanks, R.id.thankYouHomeButton);
        return App.next(thanks, CategoryPageActivity.class);
    }
}
