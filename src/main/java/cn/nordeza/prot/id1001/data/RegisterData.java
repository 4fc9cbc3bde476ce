/*
 * Empty payload type; GetRegisterProt carries it as data.
 */
package cn.nordeza.prot.id1001.data;

public class RegisterData
{
}
