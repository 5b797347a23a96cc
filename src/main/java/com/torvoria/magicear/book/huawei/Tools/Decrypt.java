/*
 * Base64.decode gives bytes whose first is a key. Each later byte, tested as shown, has the key
 * subtracted, then the bytes become a String in the platform charset. An empty decoded array makes
 * the key read throw.
 */
package com.torvoria.magicear.book.huawei.Tools;

public class Decrypt {

    public static String  decrypt(String text) throws Exception {

        byte[] dataBase64 =  Base64.decode(text);
        byte key = dataBase64[0];
        byte[] data=new byte[dataBase64.length-1];
        int i = 0 , v = 0;

        for (i = 1; i <= data.length; i++)

        {
            v = dataBase64[i];
            if ((v + key) > 0xFF || v < 0x80) {
                v -= key;
            }
            data[i - 1] = (byte) v;
        }

        String json =new String(data);

        return json;
    }


}
