package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommHomePage;
import com.ecommerce.modulelib.EcommerceProduct;
import com.ecommerce.modulelib.ProductBuy;
import com.ecommerce.modulelib.EcommBeans.ProductBean;
import com.norvalia.BeansLib.AppConfig;
import com.zallarex.standin.Backend;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class ShopJobsTest extends AppTestCase {

    /**
     * Logs in, taps the home tile and returns the product screen with its list loaded. The product
     * pictures the app stored on earlier runs are removed first, so that it fetches them anew.
     */
    private EcommerceProduct openShop() {
        HomePage home = loginAs("retailer1", "pass123");
        File pictures = new com.norvalia.BasePage().isExternalStorageAvailable()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : Environment.getDataDirectory();
        for (String name : new String[] {"p101.png", "p102.png", "p103.png"}) {
            new File(pictures, AppConfig.getImageFolder() + "/" + name).delete();
        }
        tap(home, "E-Commerce");
        EcommerceProduct shop = next(home, EcommerceProduct.class);
        settle();
        return shop;
    }

    /** Lets the screen's delayed work run (EcommHomePage loads its first page after 3 s). */
    private void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void browseTheCatalogueByCategory() {
        EcommerceProduct shop = openShop();
        ListView list = shop.findViewById(com.ecommerce.modulelib.R.id.product_layout1);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shows(shop, "boAt BassHeads 100 Earphones"));
        assertTrue(shows(shop, "599.00"));
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppConfig.getImageFolder() + "/p101.png");
        assertTrue(picture.length() > 0);

        click(shop, com.ecommerce.modulelib.R.id.text_viewall);
        EcommHomePage catalogue = next(shop, EcommHomePage.class);
        settle();
        runFor(4);
        assertTrue(shows(catalogue, "Mi 10000mAh Power Bank"));
        com.google.android.material.tabs.TabLayout tabs = catalogue.findViewById(com.ecommerce.modulelib.R.id.viewpagertab);
        assertEquals("Mobile Phones", String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).view.performClick();
        runFor(1);
        assertTrue(shows(catalogue, "Redmi 12C 4GB/64GB"));
    }

    @Test
    public void viewMoreShowsTheProductsDiscountAndShippingCharge() {
        EcommerceProduct shop = openShop();
        tap(shop, shop.getString(com.ecommerce.modulelib.R.string.ecomm_view_more));
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("100.00", ((TextView) more.findViewById(com.ecommerce.modulelib.R.id.product_discount)).getText().toString());
        assertEquals("40.00", ((TextView) more.findViewById(com.ecommerce.modulelib.R.id.product_charge)).getText().toString());
    }

    /** Fills the order form as the retailer buying for the shop, with this quantity, and sends it. */
    private void order(ProductBuy buy, String quantity) {
        ((android.widget.RadioButton) buy.findViewById(com.ecommerce.modulelib.R.id.retailerRadio)).setChecked(true);
        type(buy, com.ecommerce.modulelib.R.id.shipping_address, "12 Market Road, Pune 411001");
        type(buy, com.ecommerce.modulelib.R.id.quantity, quantity);
        click(buy, com.ecommerce.modulelib.R.id.btn_buy);
        settle();
    }

    @Test
    public void buyAProductFromTheBalance() {
        EcommerceProduct shop = openShop();
        tap(shop, "Buy Now");
        ProductBuy buy = next(shop, ProductBuy.class);
        assertTrue(shows(buy, "Rs. 599.00"));
        order(buy, "1");
        // (599.00 - 100.00 discount) + 40.00 shipping
        assertTrue(dialogMessage().startsWith("Your order ORD1001 for 1 x boAt BassHeads 100 Earphones is placed. Rs 539.00"));
        Backend.Member member = server.backend.members.get(0);
        assertEquals(461.0, member.balance, 0.001);
        Backend.Transaction t = server.backend.transactions.get(server.backend.transactions.size() - 1);
        assertEquals(539.0, t.amount, 0.001);
        assertEquals(member.mobile, t.customerNo);
        for (Backend.Transaction other : server.backend.transactions) {
            assertTrue(other == t || other.trnNo.compareTo(t.trnNo) < 0);
        }
        clickDialogButton("OK");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void anOrderIsRefusedWithoutQuantityOrBalanceOrForAnUnknownProduct() {
        EcommerceProduct shop = openShop();
        int seeded = server.backend.transactions.size();
        tap(shop, "Buy Now");
        ProductBuy buy = next(shop, ProductBuy.class);
        order(buy, "0");
        assertEquals("Please Enter Quantity", dialogMessage());
        order(buy, "3");
        assertEquals("Insufficient balance. Order amount Rs 1537.00, your balance Rs 1000.00", dialogMessage());

        ProductBean gone = new ProductBean();
        gone.setProductId(999);
        gone.setProductName("Old stock");
        gone.setMrp("100.00");
        ProductBean.setSelectedProduct(gone);
        order(start(ProductBuy.class), "1");
        assertEquals("Product not found", dialogMessage());
        assertEquals(1000.0, server.backend.members.get(0).balance, 0.001);
        assertEquals(seeded, server.backend.transactions.size());
    }
}
