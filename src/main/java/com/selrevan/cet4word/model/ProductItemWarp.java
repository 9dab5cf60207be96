/*
 * Wrapper whose product_list holds the ProductItem entries; it is Serializable along with them.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductItemWarp implements Serializable {
    private ArrayList<ProductItem> product_list;

    public ArrayList<ProductItem> getProduct_list() {
        return product_list;
    }
}
