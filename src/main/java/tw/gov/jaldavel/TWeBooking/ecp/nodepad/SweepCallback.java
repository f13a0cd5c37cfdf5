/*
 * Callback interface that hands a single int id to its implementer.
 */
package tw.gov.jaldavel.TWeBooking.ecp.nodepad;

public interface SweepCallback {    
    void responseSweep(int id);// 接口中的响应方法    
 }  //定義用户操作的回調接口
