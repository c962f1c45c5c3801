/*
 * Binds each list adapter into a RecyclerView with a vertical LinearLayoutManager in a blank
 * activity. The view is measured and laid out by hand at 480 by 800, so rows exist without a real
 * frame. Tests read the bound rows back through text() and assertColour(). They cover plain text,
 * HTML text, profit and loss colouring on a reused row, and null lists.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavex.adapter.*;
import com.velsavex.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private RecyclerView list;

    /**
     * A fresh RecyclerView on every call, so calling show() twice in one test starts from an empty
     * list.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        layout();
    }

    /**
     * Must be called again after a data change; rows are only rebound during layout.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * The row is a child index, that is, a position among the rows currently laid out.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void notificationRowsShowTitleMessageAndTime() {
        show(new NotificationAdapter(screen, R.layout.notification_list, Arrays.asList(
                new NotificationItem("T1", "M1", "10:00"), new NotificationItem("T2", "M2", "11:00"))));
        // Both rows fit in the 800-pixel height, so both are laid out.
        assertEquals(2, list.getChildCount());
        assertEquals("T2", text(1, R.id.notification_tittle));
        assertEquals("M2", text(1, R.id.notification_msg));
        assertEquals("11:00", text(1, R.id.notification_time));
    }

    @Test
    public void profitIsGreenAnythingElseRedAlsoOnARecycledRow() {
        List<ProfitLossItem> items = new ArrayList<>(Arrays.asList(
                new ProfitLossItem("01-05", "INFY", "Profit"), new ProfitLossItem("02-05", "TCS", "Loss")));
        ProfitLossAdapter adapter = new ProfitLossAdapter(screen, R.layout.profit_loss_list, items);
        show(adapter);
        assertEquals("INFY", text(0, R.id.symbols));
        assertEquals("01-05", text(0, R.id.date));
        assertEquals("Loss", text(1, R.id.loos_profit));
        assertColour(0, R.drawable.green, R.color.green);
        assertColour(1, R.drawable.red, R.color.red);

        View green = list.getChildAt(0);
        // The lower-case "profit" should still be painted red: only an exact "Profit" turns green.
        items.set(0, new ProfitLossItem("03-05", "WIPRO", "profit"));
        adapter.notifyDataSetChanged();
        layout();
        // The same view object is rebound, so the adapter has to reset the colour on each bind
        // rather than rely on a freshly inflated row.
        assertSame(green, list.getChildAt(0));
        assertColour(0, R.drawable.red, R.color.red);
    }

    private void assertColour(int row, int arrow, int colour) {
        View view = list.getChildAt(row);
        // The shadow reports which resource the arrow drawable was loaded from.
        assertEquals(arrow, shadowOf(((ImageView) view.findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId());
        assertEquals(screen.getColor(colour), ((TextView) view.findViewById(R.id.loos_profit)).getCurrentTextColor());
    }

    @Test
    public void recommendedAndTipRowsShowNameAsHtmlAndTime() {
        show(new RecommendedAdapter(screen, R.layout.recommended_list,
                Arrays.asList(new RecommendedItem("<b>Buy</b> INFY", "09:15"))));
        // The HTML tags are rendered, not shown, so only the plain text is left.
        assertEquals("Buy INFY", text(0, R.id.recommended_name));
        assertEquals("09:15", text(0, R.id.recommended_time));

        show(new TipsAdapter(screen, R.layout.tips_list, Arrays.asList(new Tip("Hold <i>TCS</i>", "09:30"))));
        assertEquals("Hold TCS", text(0, R.id.tip_name));
        assertEquals("09:30", text(0, R.id.tip_time));
    }

    @Test
    public void nullListsShowNoRows() {
        // Each adapter is given a null list and must report zero items rather than fail during
        // layout.
        for (RecyclerView.Adapter<?> adapter : Arrays.<RecyclerView.Adapter<?>>asList(
                new NotificationAdapter(screen, R.layout.notification_list, null),
                new ProfitLossAdapter(screen, R.layout.profit_loss_list, null),
                new RecommendedAdapter(screen, R.layout.recommended_list, null),
                new TipsAdapter(screen, R.layout.tips_list, null),
                new OrderAdapter(screen, R.layout.orders_list, null),
                new PlansAdapter(screen, R.layout.plans_list, null))) {
            show(adapter);
            assertEquals(0, list.getChildCount());
        }
    }
}
