/*
 * Serializable address record pairing each province, city and district name with its code.
 */
package cn.nordeza.model;

import java.io.Serializable;

public class DistrictInfo implements Serializable
{
	public int addressId;
	public String province;
	public String provinceCode;
	public String city;
	public String cityCode;
	public String district;
	public String districtCode;
}
