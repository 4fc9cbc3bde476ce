/*
 * Pairs a status code with a list of strings that starts empty.
 */
package cn.nordeza.prot.id1006;

import java.util.ArrayList;
import java.util.List;

public class GetUploadFilePort {

    public int status;
    public List<String> data = new ArrayList<String>();

}
