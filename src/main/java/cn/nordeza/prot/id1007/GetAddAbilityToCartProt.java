/*
 * Carries an AddAbilityToCartData created up front and a msg string, but no status field.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.AddAbilityToCartData;

public class GetAddAbilityToCartProt {

    public AddAbilityToCartData data = new AddAbilityToCartData();
    public String msg;
}
