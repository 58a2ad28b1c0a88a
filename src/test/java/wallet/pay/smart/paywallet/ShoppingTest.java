/*
 * Tests the shop: picking and ordering a product, the order showing in payment history with its
 * details, and how the shop and history adapters rebind reused rows. It also covers the order
 * form's field checks, the server's balance check and a product screen opened without a session.
 * Orders need money on the account, so earn posts the day's task saves through ApiClient first.
 * orderForm builds PlaceOrderActivity directly with the extras the detail screen passes, so tests
 * can skip the shop list, and fillAndSend completes and submits it.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import wallet.pay.smart.paywallet.adapter.SettlementAdapter;
import wallet.pay.smart.paywallet.adapter.ShoppingAdapter;
import wallet.pay.smart.paywallet.fragment.PaymentHistoryFragment;
import wallet.pay.smart.paywallet.fragment.ShoppingFragment;
import wallet.pay.smart.paywallet.model.SettlementModel;
import wallet.pay.smart.paywallet.model.ShoppingModel;
import wallet.pay.smart.paywallet.util.ApiClient;
import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (shopping) and 14 (payment history), and the order rules. P-4 costs 5 + 2 delivery. */
public class ShoppingTest extends AppTestBase {

    /** Set-up: saves the day's four tasks (2 each) the way TaskDetailActivity posts save_task. */
    private static void earn(PreferenceStore prefs) {
        // Four saves at 2 each give a balance of 8, which covers one order of 5 + 2 = 7.
        for (String app : new String[]{"A-1", "A-2", "A-3", "A-4"}) {
            String reply = ApiClient.post(AppConstants.saveTaskUrl,
                    new ArrayList<>(Arrays.asList(AppConstants.taskIdKey, "user_id", "app_id", "umn")),
                    new ArrayList<>(Arrays.asList("T-1", prefs.getUserId(), app, "t")));
            // A reply without the quoted True fails the set-up and shows the server's reply as the
            // message.
            assertTrue(reply, reply.contains("\"True\""));
        }
    }

    /** Taps a row of a RecyclerView, as a finger does (down and up on the row). */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the measure and
        // layout come first; the 4000-pixel height leaves room for the fourth row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap lands 5 pixels in from the row's left edge at its vertical middle, inside the
        // row whatever its height.
        float x = row.getLeft() + 5, y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View root, int id) {
        // Trims the text, since price and value fields may carry surrounding spaces.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static void fillAndSend(PlaceOrderActivity order) {
        int[] ids = {R.id.edt_Name, R.id.edt_email, R.id.edt_mobile, R.id.edtAddress, R.id.edt_cityName,
                R.id.edt_state, R.id.edt_pincode};
        String[] values = {"Asha Rao", "asha@mail.test", "9876543210", "12 Lake Road", "Pune", "Maharashtra", "411001"};
        // ids and values are paired by index, and all seven fields are filled before the submit
        // button is pressed.
        for (int i = 0; i < ids.length; i++) ((TextView) order.findViewById(ids[i])).setText(values[i]);
        order.findViewById(R.id.btn_signup).performClick();
        idle();
    }

    private static PlaceOrderActivity orderForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class)
                .putExtra("id", "P-4").putExtra("name", "Metal Keychain").putExtra("discount_price", "5");
        return Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
    }

    @Test
    public void aProductIsPickedFromTheShopAndOrdered() {
        earn(loggedInUser());
        MainActivity main = openHome();
        openDrawerEntry(main, "Shopping");
        ShoppingFragment shop = (ShoppingFragment) shownFragment(main);
        // Position 3 is the fourth product, which the detail checks below show to be Metal
        // Keychain at 5.
        tapRow((RecyclerView) shop.getView().findViewById(R.id.recyProduct), 3);

        ShoppingDetailActivity detail = Robolectric.buildActivity(ShoppingDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Metal Keychain", text(detail.getWindow().getDecorView(), R.id.txtName));
        // The price is the Rs string resource, a space, then the discount price.
        assertEquals(string(R.string.Rs) + " 5", text(detail.getWindow().getDecorView(), R.id.txtOPrice));
        detail.findViewById(R.id.imgProfile).performClick();
        Intent zoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(Zoom_Activity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("img_url").endsWith("product-p4.png"));
        // Building the zoom screen only checks that it starts with the intent it was given.
        Robolectric.buildActivity(Zoom_Activity.class, zoom).setup();

        detail.findViewById(R.id.btnplace).performClick();
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        fillAndSend(order);
        assertTrue(latestMessage(), latestMessage().startsWith("Your order has been placed"));
        assertTrue(order.isFinishing());
    }

    @Test
    public void anOrderIsListedInPaymentHistoryWithItsProduct() {
        earn(loggedInUser());
        fillAndSend(orderForm());
        MainActivity main = openHome();
        openDrawerEntry(main, "Payment History");
        PaymentHistoryFragment history = (PaymentHistoryFragment) shownFragment(main);
        RecyclerView list = history.getView().findViewById(R.id.recyRecHistory);
        tapRow(list, 0);
        assertEquals("Shopping", text(list.getChildAt(0), R.id.tvPaymentType));
        // tapRow has already laid the list out, so getChildAt(0) is the first order's row.
        assertEquals("5", text(list.getChildAt(0), R.id.tvVal));

        TransferDetailActivity transfer = Robolectric.buildActivity(TransferDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = transfer.getWindow().getDecorView();
        assertEquals("Asha Rao", text(screen, R.id.tvName));
        assertEquals("12 Lake Road", text(screen, R.id.tvAddress));
        assertTrue(text(screen, R.id.tvOrderId).startsWith("OD-"));
        assertEquals("7", text(screen, R.id.tvRemain));
        transfer.findViewById(R.id.btn_ViewProduct).performClick();

        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(transfer).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Metal Keychain", text(product.getWindow().getDecorView(), R.id.txtName));
        // The product screen opened from history shows Rs 25 in txtPrice for the product priced 5
        // on the shop detail.
        assertEquals(string(R.string.Rs) + " 25", text(product.getWindow().getDecorView(), R.id.txtPrice));
    }

    @Test
    public void aReusedShopCardShowsTheDefaultPictureForAProductWithoutOne() {
        loggedInUser();
        MainActivity main = openHome();
        ShoppingModel product = new ShoppingModel();
        product.img_url = null;
        ShoppingAdapter adapter = new ShoppingAdapter(main, Collections.singletonList(product));
        ShoppingAdapter.ShoppingViewHolder card = adapter.createViewHolder(new FrameLayout(main), 0);
        ImageView picture = card.itemView.findViewById(R.id.imgProfile);
        // A 60x40 bitmap makes the stale picture non-square, so the square check below fails if
        // binding keeps it.
        picture.setImageBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)); // the last product's picture
        adapter.bindViewHolder(card, 0);
        // The layout's default picture is square.
        assertEquals(picture.getDrawable().getIntrinsicHeight(), picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aReusedHistoryRowShowsADashForAZeroOrMissingRequestDate() {
        loggedInUser();
        MainActivity main = openHome();
        ArrayList<SettlementModel> settlements = new ArrayList<>();
        // The three request dates are bound in turn to one holder, so each bind must overwrite the
        // text the previous one left.
        for (String date : new String[]{"2024-05-01", "0000-00-00", ""}) {
            settlements.add(new SettlementModel());
            settlements.get(settlements.size() - 1).today_date = date;
        }
        SettlementAdapter adapter = new SettlementAdapter(main, settlements);
        SettlementAdapter.SettlementViewHolder row = adapter.createViewHolder(new FrameLayout(main), 0);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < settlements.size(); i++) {
            adapter.bindViewHolder(row, i);
            shown.add(text(row.itemView, R.id.tvReqDate));
        }
        // A real date is shown day first, while the all-zero and the empty date each show a dash.
        assertEquals(Arrays.asList("01-05-2024", "-", "-"), shown);
    }

    @Test
    public void theOrderFormStopsAtItsFirstEmptyFieldAndTheServerRefusesMoreThanTheBalance() {
        loggedInUser();
        PlaceOrderActivity order = orderForm();
        // With every field empty, the name check is the first to fail, and its message is shown.
        order.findViewById(R.id.btn_signup).performClick();
        idle();
        assertEquals(string(R.string.enterName), latestMessage());

        // No earn here, so the balance cannot cover the order's 7; the server refuses it and the
        // form stays open.
        fillAndSend(order);
        assertEquals("Insufficient balance", latestMessage());
        assertFalse(order.isFinishing());
    }

    @Test
    public void productDetailsWithoutAStoredSessionAskToLogInAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", "P-4");
        // No user is logged in, so no session is stored when the product screen loads.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        idle();
        // The expected text comes from PreferenceStore.sessionMessage, so a change of wording
        // there does not fail the test.
        assertEquals(new PreferenceStore(product).sessionMessage(), latestMessage());
    }
}
