/*
 * Empty Serializable base; Word and TingInfo get serializability from it.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
