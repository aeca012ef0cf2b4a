/*
 * Callback pair that receives either an HTTP response string or an error message string.
 */
package cn.selteren.information.http;

public interface HttpVolleyCallback {

  void onSuccess(String response);

  void onFilad(String volleyError);

}
