package cn.nordeza.prot.id1007.data;

/**
 * 添加购物车
 */
public class AddAbilityToCartData {
}
