// Part of the backend stand-in (see BackendStandIn): the shop of the e-commerce module
// (com.ecommerce.modulelib): categories, products with their images, buying a product from the
// member's balance, and the member's orders. The catalogue is seeded from seed-shoparea.properties.
package com.zallarex.standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.zallarex.standin.Json.obj;

final class ShopArea implements Area {

    /** A product of the catalogue. */
    static final class Product {
        int id, categoryId, stock, colour;
        String name, description;
        double dealerPrice, mrp, discount, shipping;
    }

    /** An order a member placed, paid from the member's balance. */
    static final class Order {
        String id, name, mobile, email, address, shippingAddress, userType, status;
        int memberId, quantity;
        Product product;
        double total;
        LocalDateTime time;
    }

    private final TreeMap<Integer, String> categories = new TreeMap<>();
    private final TreeMap<Integer, Product> products = new TreeMap<>();
    private final List<Order> orders = new ArrayList<>();
    private Backend seeded;

    @Override
    public String answer(Backend backend, String path, String operation, Map<String, String> req) {
        if (!operation.startsWith("ECOM_")) {
            return null;
        }
        if (seeded != backend) {
            seed(backend);
        }
        Backend.Member m = backend.caller(req);
        if (m == null) {
            return Backend.reply("1", "Invalid mobile number or SMS password");
        }
        switch (operation) {
            case "ECOM_GetCategoryList":
                return categoryList();
            case "ECOM_GetProductList":
                return productList(req);
            case "ECOM_GetProductImage":
                return productImage(req);
            case "ECOM_ProductBuy":
                return buy(backend, m, req);
            case "ECOM_OrderStatus":
                return orderStatus(m, req);
            default:
                return null;
        }
    }

    private void seed(Backend backend) {
        seeded = backend;
        for (String key : backend.seed.stringPropertyNames()) {
            String value = backend.seed.getProperty(key).trim();
            if (key.matches("ecomcat\\.\\d+")) {
                categories.put(Integer.valueOf(key.substring(8)), value);
            } else if (key.matches("ecomproduct\\.\\d+")) {
                String[] f = value.split("\\|", -1);
                Product p = new Product();
                p.id = Integer.parseInt(key.substring(12));
                p.categoryId = Integer.parseInt(f[0]);
                p.name = f[1];
                p.dealerPrice = Double.parseDouble(f[2]);
                p.mrp = Double.parseDouble(f[3]);
                p.discount = Double.parseDouble(f[4]);
                p.shipping = Double.parseDouble(f[5]);
                p.stock = Integer.parseInt(f[6]);
                p.colour = Integer.parseInt(f[7], 16);
                p.description = f[8];
                products.put(p.id, p);
            }
        }
    }

    /** ECOM_GetCategoryList (ECGCL): the categories that have products. */
    private String categoryList() {
        List<Object> records = new ArrayList<>();
        for (Map.Entry<Integer, String> c : categories.entrySet()) {
            if (!inCategory(c.getKey()).isEmpty()) {
                records.add(obj("CATID", c.getKey(), "CATNM", c.getValue()));
            }
        }
        return Backend.records(records, "No category found");
    }

    /** ECOM_GetProductList (ECGPL): the products of category CATID. */
    private String productList(Map<String, String> req) {
        int categoryId = number(req.get("CATID"));
        List<Object> records = new ArrayList<>();
        for (Product p : inCategory(categoryId)) {
            records.add(obj("CATID", p.categoryId, "CATNM", categories.get(p.categoryId), "PROID", p.id, "PRONM", p.name,
                    "DLRPRC", Backend.money(p.dealerPrice), "MRP", Backend.money(p.mrp), "DISC", Backend.money(p.discount),
                    "SHPCHG", Backend.money(p.shipping), "TFN", "t" + p.id + ".png", "IFN", "p" + p.id + ".png",
                    "DSC", p.description));
        }
        return Backend.records(records, "No product found in this category");
    }

    private List<Product> inCategory(int categoryId) {
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.categoryId == categoryId) {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * ECOM_GetProductImage (ECGPI): the product's picture (IMGTYPE 1) or thumbnail as a Base64 PNG
     * in its colour (TI), with the file name the product list gives it (TFN).
     */
    private String productImage(Map<String, String> req) {
        Product p = products.get(number(req.get("PROID")));
        if (p == null) {
            return Backend.reply("1", "Image not available");
        }
        boolean picture = number(req.get("IMGTYPE")) == 1;
        int size = picture ? 120 : 48;
        String image = Base64.getEncoder().encodeToString(Backend.png(size, size, p.colour));
        return Json.write(obj("MRRESP", obj("STCODE", "0", "STMSG",
                obj("TFN", (picture ? "p" : "t") + p.id + ".png", "TI", image))));
    }

    /**
     * ECOM_ProductBuy (ECPB): QTY pieces of product PROID at (MRP - discount) each plus the shipping
     * charge, taken from the member's balance; recorded as an order and as a transaction.
     */
    private String buy(Backend backend, Backend.Member m, Map<String, String> req) {
        Product p = products.get(number(req.get("PROID")));
        int quantity = number(req.get("QTY"));
        if (p == null) {
            return Backend.reply("1", "Product not found");
        }
        if (quantity <= 0) {
            return Backend.reply("1", "Please enter a valid quantity");
        }
        if (quantity > p.stock) {
            return Backend.reply("1", p.stock == 0 ? p.name + " is out of stock" : "Only " + p.stock + " pieces of " + p.name + " are in stock");
        }
        double total = quantity * (p.mrp - p.discount) + p.shipping;
        if (total > m.balance) {
            return Backend.reply("1", "Insufficient balance. Order amount Rs " + Backend.money(total)
                    + ", your balance Rs " + Backend.money(m.balance));
        }
        Order o = new Order();
        o.id = "ORD" + (1001 + orders.size());
        o.memberId = m.id;
        o.product = p;
        o.quantity = quantity;
        o.total = total;
        o.userType = field(req, "UTYPE");
        o.name = field(req, "NAME");
        o.mobile = field(req, "MOBILE");
        o.email = field(req, "EMAIL");
        o.address = field(req, "ADDRESS");
        o.shippingAddress = field(req, "SHIPADD");
        o.status = "Pending";
        o.time = LocalDateTime.now().withNano(0);
        orders.add(o);
        p.stock -= quantity;
        m.balance -= total;

        Backend.Transaction t = new Backend.Transaction();
        t.trnNo = RechargeArea.nextTrnNo(backend);
        t.memberId = m.id;
        t.serviceId = number(backend.seed.getProperty("ecom.serviceid"));
        t.customerNo = o.mobile;
        t.amount = total;
        t.status = "Success";
        t.time = o.time;
        t.message = "Order " + o.id + ": " + quantity + " x " + p.name;
        backend.transactions.add(t);
        return Backend.reply("0", "Your order " + o.id + " for " + quantity + " x " + p.name + " is placed. Rs "
                + Backend.money(total) + " is debited from your balance (Trn No.: " + t.trnNo + ").");
    }

    /**
     * ECOM_OrderStatus (ECOS): the member's order ORDID, or its orders of the date ORDDATE ("d/M/yyyy",
     * or a range "d/M/yyyy - d/M/yyyy"); with neither (the screen's first load sends "null"), all
     * its orders. Newest first.
     */
    private String orderStatus(Backend.Member m, Map<String, String> req) {
        String orderId = given(field(req, "ORDID"));
        String orderDate = given(field(req, "ORDDATE"));
        LocalDate from = null;
        LocalDate to = null;
        if (orderId.isEmpty() && !orderDate.isEmpty()) {
            String[] range = orderDate.split(" - ");
            from = Backend.date(range[0]);
            to = Backend.date(range[range.length - 1]);
            if (from == null || to == null || from.isAfter(to)) {
                return Backend.reply("1", "Please enter a valid order date");
            }
        }
        List<Object> records = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            LocalDate day = o.time.toLocalDate();
            if (o.memberId == m.id && (orderId.isEmpty() || o.id.equalsIgnoreCase(orderId))
                    && (from == null || (!day.isBefore(from) && !day.isAfter(to)))) {
                records.add(obj("ORDID", o.id, "ORDDATE", Backend.SHOWN_TIME.format(o.time), "PRONM", o.product.name,
                        "MRP", Backend.money(o.product.mrp), "DLRPRC", Backend.money(o.product.dealerPrice),
                        "SHPCHG", Backend.money(o.product.shipping), "QTY", String.valueOf(o.quantity),
                        "TAMT", Backend.money(o.total), "DISC", Backend.money(o.product.discount), "STATUS", o.status));
            }
        }
        return Backend.records(records, orderId.isEmpty() ? "No order found" : "Order " + orderId + " not found");
    }

    /** A filter field as given: empty when the app sent nothing or "null". */
    private static String given(String value) {
        return value.equalsIgnoreCase("null") ? "" : value;
    }

    private static String field(Map<String, String> req, String tag) {
        String value = req.get(tag);
        return value == null ? "" : value.trim();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
