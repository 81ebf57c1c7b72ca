/*
 * Parses a product search response into a total count and a list of Product records, each tagged
 * with the request id passed in. The EcomBaseRsp constructor runs first and supplies dataSource.
 * This constructor then reads total and walks the products array, copying each item's fields into
 * a new Product. The caller's reqId is stored both on the response and on every parsed Product, so
 * a single Product can be traced to its request.
 */
package com.bytedance.sdk.dp.core.api.rsp;

import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSearchRsp  extends EcomBaseRsp<ProductSearchRsp> {

    /**
     * Comes from the constructor argument, not from the response body.
     */
    private String reqId;
    private int total;
    /**
     * Not null after construction, because an empty list is assigned before parsing, so a missing
     * or empty products array yields size 0.
     */
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public String getReqId() {
        return reqId;
    }

    public int getTotal() {
        return total;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One search result. The constructor writes its fields directly, while the setters let callers
     * build or change one outside parsing.
     */
    public static class Product {
        private boolean inStock;
        private boolean isKolProduct;
        private int cosFee;
        private int cosRatio;
        private int sales;
        /**
         * Prices, category ids, product id and shop id are read as long, while sales and the two
         * cos values are read as int; the parsing loop must match these types.
         */
        private long couponPrice;
        private long firstCid;
        private long price;
        private long productId;
        private long secondCid;
        private long shopId;
        private long thirdCid;
        private String cover;
        private String detailUrl;
        private String ext;
        private String shopName;
        private String title;
        /**
         * Copied from the enclosing response's reqId during parsing, not read from each product's
         * JSON.
         */
        private String reqId;

        public int getCosFee() {
            return cosFee;
        }

        public int getCosRatio() {
            return cosRatio;
        }

        public long getCouponPrice() {
            return couponPrice;
        }

        public String getCover() {
            return cover;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getExt() {
            return ext;
        }

        public long getFirstCid() {
            return firstCid;
        }

        public long getPrice() {
            return price;
        }

        public long getProductId() {
            return productId;
        }

        public String getReqId() {
            return reqId;
        }

        public int getSales() {
            return sales;
        }

        public long getSecondCid() {
            return secondCid;
        }

        public long getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public long getThirdCid() {
            return thirdCid;
        }

        public String getTitle() {
            return title;
        }

        public boolean isInStock() {
            return inStock;
        }

        public boolean isIsKolProduct() {
            return isKolProduct;
        }

        public void setCosFee(int cosFee) {
            this.cosFee = cosFee;
        }

        public void setCosRatio(int cosRatio) {
            this.cosRatio = cosRatio;
        }

        public void setCouponPrice(long couponPrice) {
            this.couponPrice = couponPrice;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFirstCid(long firstCid) {
            this.firstCid = firstCid;
        }

        public void setInStock(boolean inStock) {
            this.inStock = inStock;
        }

        public void setIsKolProduct(boolean isKolProduct) {
            this.isKolProduct = isKolProduct;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public void setSecondCid(long secondCid) {
            this.secondCid = secondCid;
        }

        public void setShopId(long shopId) {
            this.shopId = shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setThirdCid(long thirdCid) {
            this.thirdCid = thirdCid;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * reqId is stored as given, null included, and copied into every Product built below.
     */
    public ProductSearchRsp(String response, String reqId) {
        super(response);
        // Set before parsing, so the response keeps the id even when no products are parsed.
        this.reqId = reqId;
        // dataSource is the parsed payload held by EcomBaseRsp
        this.total = JSON.getInt(dataSource, "total");

        // The null check below covers a missing array when the helper reports it as null.
        JSONArray productJsonArray = JSON.getJsonArray(dataSource, "products");
        this.products = new ArrayList<>();
        // Skips the loop for a null or empty array, so products stays the empty list assigned
        // above. For example, a body with total 5 but no products array gives total 5 and an empty
        // list.
        if (productJsonArray != null && productJsonArray.length() > 0) {
            // One try wraps the whole loop, so an exception at any item stops parsing there.
            // Products parsed before it stay in the list and later items are dropped. With three
            // items where the second is not an object, the list ends with one Product.
            try {
                for (int i = 0; i < productJsonArray.length(); i++) {
                    // getJSONObject throws when the element at i is not a JSON object, which ends
                    // the loop through the catch below.
                    JSONObject product = productJsonArray.getJSONObject(i);
                    Product productModel = new Product();
                    productModel.productId = JSON.getLong(product, "product_id");
                    productModel.title = JSON.getString(product, "title");
                    productModel.isKolProduct = JSON.getBoolean(product, "is_kol_product");
                    productModel.price = JSON.getLong(product, "price");
                    productModel.inStock = JSON.getBoolean(product, "in_stock");
                    productModel.firstCid = JSON.getLong(product, "first_cid");
                    productModel.secondCid = JSON.getLong(product, "second_cid");
                    productModel.thirdCid = JSON.getLong(product, "third_cid");
                    productModel.sales = JSON.getInt(product, "sales");
                    productModel.cover = JSON.getString(product, "cover");
                    productModel.detailUrl = JSON.getString(product, "detail_url");
                    productModel.shopId = JSON.getLong(product, "shop_id");
                    productModel.shopName = JSON.getString(product, "shop_name");
                    productModel.couponPrice = JSON.getLong(product, "coupon_price");
                    productModel.cosRatio = JSON.getInt(product, "cos_ratio");
                    productModel.cosFee = JSON.getInt(product, "cos_fee");
                    productModel.ext = JSON.getString(product, "ext");
                    // Uses the constructor argument, so every Product in one response shares the
                    // same reqId.
                    productModel.reqId = reqId;
                    // Added only after all its fields are set, so an exception partway through an
                    // item leaves no half-filled Product in the list.
                    products.add(productModel);
                }
            } catch (Exception e) {}
        }
    }
}
