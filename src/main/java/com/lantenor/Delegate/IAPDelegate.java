/*
 * Purchase callbacks: one receives a product id string, the other an int finish code.
 */
package com.lantenor.Delegate;

public interface IAPDelegate {

	void purchaseProductOK(String product_id);

	void purchaseCoinsOK(int finish_code);
}
