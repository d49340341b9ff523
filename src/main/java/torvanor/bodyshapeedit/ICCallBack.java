/*
 * Callback interface that reports a clicked item as an int position.
 */
package torvanor.bodyshapeedit;

public interface ICCallBack {

     void onClick(int pos);
}
