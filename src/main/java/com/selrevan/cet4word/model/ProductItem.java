/*
 * An app product entry: name, icon, package name and download url, all strings. Only getters
 * exist, so the values come from filling the fields from data.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class ProductItem implements Serializable {
    private String product_name;
    private String product_icon;
    private String package_name;
    private String product_download_url;

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_icon() {
        return product_icon;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getProduct_download_url() {
        return product_download_url;
    }
}
