/*
 * Tests the performance tab: order counts and percentages, the two-slice pie chart, the paged list
 * of customer ratings, and the empty picture shown once no order is completed or returned. stars
 * renders a row's five star backgrounds as text so whole rows compare at once. Order 105 is made
 * unrated beforehand to give one all-dark row, and the empty-picture case changes order statuses,
 * then reselects the tab to force a reload.
 */
package com.obrevan.housekeeping.main;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.kxyiyang.housekeeping.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import cms.CmsData;

public class MyPerformanceFrgTest extends MainTestBase {
    /**
     * Star ids in display order, so the string reads left to right.
     */
    private static final int[] STARS = { R.id.start1, R.id.start2, R.id.start3, R.id.start4, R.id.start5 };

    /** A row's stars as text: '*' lit (icon_onpress_star), '-' dark (icon_star). */
    private static String stars(View row) {
        StringBuilder s = new StringBuilder();
        for (int id : STARS) {
            int res = res(row.findViewById(id).getBackground());
            // Any other background gives '?', which no expected pattern contains.
            s.append(res == R.drawable.icon_onpress_star ? '*' : res == R.drawable.icon_star ? '-' : '?');
        }
        return s.toString();
    }

    @Test
    public void figuresChartRatingsAndEmptyPicture() throws Exception {
        // Level 0 with an interview date gives the unrated row that the recycling check reuses.
        CmsData.Order unrated = server.data.order(105);
        unrated.interviewLevel = 0;
        unrated.interviewDate = "2017-01-05";
        MainActivity main = loginToMain();
        final View v = tab(main, R.id.btn_hint, "HINT_TAG").getView();
        waitFor("figures", () -> "李秀兰的业绩情况".equals(text(v, R.id.tv_title)));
        int[] ids = { R.id.tv_finish_order_number, R.id.tv_return_order_number, R.id.details_total_number_value,
                R.id.tv_details_finish_order_number_value, R.id.tv_details_return_order_number_value,
                R.id.tv_trade_pirce, R.id.tv_finish_order_precent, R.id.tv_return_order_precent };
        // 7 completed and 3 returned give the total of 10; 7/10 shows as 70.0% and 3/10 as 30.0%.
        String[] values = { "7", "3", "10", "2", "1", "交易总额：¥1280.00", "70.0%", "30.0%" };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(v, ids[i]));
        }
        List<PieEntry> slices = ((PieChart) v.findViewById(R.id.PieChart)).getData().getDataSet().getEntries();
        assertEquals(2, slices.size());
        // The slices hold 3, then 7: the returned count first, then the completed count.
        assertEquals(3f, slices.get(0).getValue(), 0f);
        assertEquals(7f, slices.get(1).getValue(), 0f);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_icon_circle).getVisibility());

        ListView lv = (ListView) v.findViewById(R.id.mlv_performance_conment);
        waitForRows(lv, 5);
        // The header counts all six ratings, while the first page shows five.
        assertEquals("用户评价(6)", text(v, R.id.tv_commentnumber));
        loadMore(lv);
        waitForRows(lv, 6);
        List<String> stars = new ArrayList<String>();
        for (int i = 0; i < 6; i++) {
            stars.add(stars(row(lv, i)));
        }
        // Sorted so the check does not depend on the order of the rows.
        Collections.sort(stars);
        assertEquals(Arrays.asList("*****", "*****", "*****", "****-", "***--", "-----"), stars);
        View recycled = row(lv, 0); // a row of five stars and a date, reused for the unrated one
        // Rebinding position 1 into row 0's view shows that getView resets every star and the
        // date; stale lit stars would leave "*****" here.
        rows(lv).getView(1, recycled, lv);
        assertEquals("-----", stars(recycled));
        assertEquals("2017-01-05", text(recycled, R.id.pc_time));

        // no completed and no returned orders: the tab reloads on selection and shows the empty picture
        for (CmsData.Order o : server.data.orders) {
            // Statuses 3 and 4 are the completed and returned orders; moving them to 1 empties
            // both counts.
            if (o.status == 3 || o.status == 4) {
                o.status = 1;
            }
        }
        // Switching away and back is what makes the tab reload its figures.
        tab(main, R.id.btn_work, "WORK_TAG");
        tab(main, R.id.btn_hint, "HINT_TAG");
        waitFor("empty picture", () -> v.findViewById(R.id.ll_icon_circle_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v.findViewById(R.id.ll_icon_circle).getVisibility());
    }
}
