package com.welrovik.tools;

public class DataSecurity {

    /**
     * 用户相关API请求 userSign 生成方法
     * 
     * @param memberId
     *            // 会员ID
     * @param mobile
     * @param times
     *            // 时间戳
     * @param password
     *            // 加密盐
     * @return 返回 userSign 签名
     */
    public static String getUserSign(String memberId, String mobile,
            long times, String password) {

        String sign = MD5Util.MD5Encode(memberId + "LSHS" + mobile + "fgys"
                + times + "DWP" + password);
        return sign;

    }

}
