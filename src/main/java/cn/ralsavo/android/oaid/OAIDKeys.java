/*
 * The return code and bundle keys shared by both OAID service callbacks.
 */
package cn.ralsavo.android.oaid;

/**
 * [荣耀服务 获取oaid]
 */
interface OAIDKeys {
    int RET_CODE_SUCCESS = 0;
    String KEY_OA_ID_LIMIT_STATE = "oa_id_limit_state";
    String KEY_OA_ID_FLAG = "oa_id_flag";
}
