/*
 * Generic serializable wrapper holding one payload of type T in its public data field.
 */
package cn.ralsavo.android.bean.live;

import java.io.Serializable;

public class QuickBaseResponseBean<T> implements Serializable {
  public T data;
}
