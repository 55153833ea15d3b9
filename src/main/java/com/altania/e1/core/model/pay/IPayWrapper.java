/*
 * Package-private contract: implementers serialize themselves to JSON and reset their state.
 */
package com.altania.e1.core.model.pay;

interface IPayWrapper {
    public String toJson() throws Exception;
    public void reset();
}
