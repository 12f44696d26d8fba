/*
 * Open base letting subclasses persist through LitePal's DataSupport and also be Java-serialized.
 */
package cn.ralsavo.android.bean

import java.io.Serializable

import org.litepal.crud.DataSupport

open class QuickBaseModelBean : DataSupport(), Serializable
