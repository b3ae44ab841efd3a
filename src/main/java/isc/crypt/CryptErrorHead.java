/*
 * Declares one flat set of int status codes for encryption, signing, authentication, certificate,
 * card, USB key, LDAP and OCSP operations, with 0 meaning success under several names. Every field
 * of an interface is implicitly public static final, and these initializers are compile-time
 * constants, so a class that uses one gets the number copied in when it is compiled and must be
 * recompiled if a value here changes. The groups sit in bands by value, such as 0x01 to 0x14 for
 * common errors, 0x20 to 0x31 for the algorithm layer and 0xF0 to 0xF5 for system errors, but the
 * bands are not declared in numeric order.
 */
package isc.crypt;

/**
 * 加解密及认证相关错误码定义
 */
public interface CryptErrorHead
{
  /**
   * Values are not unique per name, and not only through the aliases written as references: some
   * literals repeat across groups. For example, 0xA7 is both IC_ERR_NOT_INSERT and
   * CRYPT_ERR_USBKEY_NOT_INSERT, 0xC0 is CRYPT_ERR_USBKEY_NOT_INSTALL, KFYL_ERR_BASE and
   * KFYL_ERR_CODE_UNKNOWN, and 0xA4 is both IC_ERR_USB_OPEN_FAIL and IC_ERR_AC_NOT_CONNECTED. A
   * returned code therefore cannot be mapped back to a single name, and one switch cannot use two
   * of these as case labels. An alias such as CRYPT_ERR_BUFFER_TOO_SMALL must stay below the
   * constant it copies, because Java rejects a simple-name reference to a field declared later.
   */
  int ERROR_SUCCESS = 0x00000000,        ///< 成功

      CRYPT_ERR_SUCCESS = 0x00000000,        ///< 成功

      ERR_OK        = 0x00000000,            ///< 成功
      RTN_OK        = 0x00000000,            ///< 成功
      CRYPT_ERR_OK  = 0x00000000,

      ///公共部分错误号
      CRYPT_ERR_CANCEL                  = 0x00000001,            ///< 操作被取消
      CRYPT_ERR_MEMORY_ERROR            = 0x00000002,            ///< 内存分配错误
      CRYPT_ERR_INVALID_HANDLE          = 0x00000003,            ///< 无效的句柄
      CRYPT_ERR_INVALID_POINTER         = 0x00000004,            ///< 无效的指针
      CRYPT_ERR_INVALID_INPUT_POINTER   = 0x00000005,            ///< 无效的输入数据指针
      CRYPT_ERR_INVALID_OUTPUT_POINTER  = 0x00000006,            ///< 无效的输出数据指针
      CRYPT_ERR_OUTPUT_LENGTH_ERROR     = 0x00000008,            ///< 输出数据缓冲区长度不够
      CRYPT_ERR_INPUT_LENGTH_ERROR      = 0x00000007,            ///< 输入数据长度不对
      CRYPT_ERR_BUFFER_TOO_SMALL        = CRYPT_ERR_OUTPUT_LENGTH_ERROR,    ///< 缓冲区太小
      CRYPT_ERR_NOT_ENOUGH_MEMORY       = CRYPT_ERR_MEMORY_ERROR,           ///< 内存不足
      CRYPT_ERR_DATA_LENGTH             = 0x00000009,            ///< 数据长度不正确
      CRYPT_ERR_DATA_FORMAT             = 0x0000000a,            ///< 数据格式不正确
      CRYPT_ERR_FUNCTION_PARAM          = 0x0000000b,            ///< 函数参数不正确
      CRYPT_ERR_FUNCTION_FAILED         = 0x0000000c,            ///< 函数执行失败
      CRYPT_ERR_FILE_NOT_FOUND          = 0x0000000d,            ///< 文件没有找到
      CRYPT_ERR_FILE_OPEN_FAILED        = 0x0000000e,            ///< 打开文件失败
      CRYPT_ERR_FILE_READ_FAILED        = 0x0000000f,            ///< 读取文件失败
      CRYPT_ERR_FILE_WRITE_FAILED       = 0x00000010,            ///< 写入文件失败
      CRYPT_ERR_MODULE_LOAD_FAILED      = 0x00000011,            ///< 装载模块失败
      CRYPT_ERR_OBJECT_NOT_FOUND        = 0x00000012,            ///< 对象没有找到
      CRYPT_ERR_TIME_OUT                = 0x00000013,            ///< 操作超时
      CRYPT_ERR_UNKOWN                  = 0x00000014,            ///< 未知错误

      /// 认证客户端错误号
      CRYPT_ERR_AUTH_BASE               = 0x00000050,
      CRYPT_ERR_AUTH_OK                 = 0x00000000,            ///< 成功
      CRYPT_ERR_AUTH_ERROR              = 0x00000051,            ///< nsaltserver内部错误
      CRYPT_ERR_INVALID_USER            = 0x00000052,            ///< 非法用户
      CRYPT_ERR_INVALID_IP              = 0x00000053,            ///< IP地址非法
      CRYPT_ERR_INVALID_MAC             = 0x00000054,            ///< MAC地址非法
      CRYPT_ERR_INVALID_LEN             = 0x00000055,            ///< 长度非法
      CRYPT_ERR_INVALID_FMT             = 0x00000056,            ///< 报文格式错误
      CRYPT_ERR_INVALID_REQ             = 0x00000057,            ///< 请求非法
      CRYPT_ERR_INVALID_PARAM           = 0x00000058,            ///< 参数非法
      CRYPT_ERR_INVALID_CERTREQ         = 0x00000059,            ///< 证书请求文件错误
      CRYPT_ERR_DBF_OPEN_FAILED         = 0x0000005A,            ///< 数据库打开失败
      CRYPT_ERR_DBF_ACCESS_FAILED       = 0x0000005B,            ///< 数据库操作失败
      CRYPT_ERR_MAKECERT_FAILED         = 0x0000005C,            ///< 证书制作失败
      CRYPT_ERR_DEVICE_FAILED           = 0x0000005D,            ///< 设备错误
      CRYPT_ERR_NET_ERROR               = 0x0000005F,            ///< 通信失败
      CRYPT_ERR_CERT_NOT_EXIST          = 0x00000060,            ///< 证书不存在
      CRYPT_ERR_CERT_REVOKED            = 0x00000061,            ///< 证书已注销
      CRYPT_ERR_CERT_HANGED             = 0x00000062,            ///< 证书已挂起
      CRYPT_ERR_CERT_CANCELED           = 0x00000063,            ///< 证书已取消
      CRYPT_ERR_CERT_NOTVALID           = 0x00000064,            ///< 证书未生效
      CRYPT_ERR_CERT_EXPIRED            = 0x00000065,            ///< 证书已过期
      CRYPT_ERR_CERT_STOPED             = 0x00000066,            ///< 证书已停用
      CRYPT_ERR_CERT_STATUS_UNKNOWN     = 0x00000067,            ///< 证书状态未知
      CRYPT_ERR_CERT_VERIFY_ERROR       = 0x00000068,            ///< 证书验证错误
      CRYPT_ERR_CERT_INVALID            = 0x00000069,            ///< 无效证书格式
      CRYPT_ERR_CERT_EXIST              = 0x0000006A,            ///< 证书已存在
      CRYPT_ERR_CERT_STATUS_INVALID     = 0x0000006B,            ///< 证书状态非法
      CRYPT_ERR_CERT_NORIGHT            = 0x0000006C,            ///< 证书无权限使用该应用
      CRYPT_ERR_NOT_AUTHED              = 0x0000006D,            ///< 未认证，不允许进行安全操作
      CRYPT_ERR_NOT_CONNECT             = 0x0000006E,            ///< 通信未连接
      CRYPT_ERR_INVALID_DATA            = 0x0000006F,            ///< 无效的数据
      CRYPT_ERR_AUTH_DATA_EXPIRED       = 0x00000070,            ///< 认证资料过期
      CRYPT_ERR_AUTH_SRV_BUSY           = 0x00000071,            ///< 服务器忙
      CRYPT_ERR_AUTH_ROOT_NOT_TRUSTED   = 0x00000072,            ///< 认证服务器证书信任链错误

      /// 算法操作错误号(model 1)
      CRYPT_ERR_CSP_BASE                = 0x00000020,
      CRYPT_ERR_CSP_NOT_INIT            = 0x00000020,            ///< 产品没有初始化
      CRYPT_ERR_INTERNAL_ERROR          = 0x00000021,            ///< 内部未定义错误
      CRYPT_ERR_PROVIDER_NOT_EXIST      = 0x00000022,            ///< CSP不存在
      CRYPT_ERR_PROVIDER_NOT_OPEN       = 0x00000023,            ///< CSP没有打开
      CRYPT_ERR_CONTAINER_NOT_EXIST     = 0x00000024,            ///< 容器不存在
      CRYPT_ERR_NOT_LOGGED_IN           = 0x00000025,            ///< 没有登录
      CRYPT_ERR_ALREADY_LOGGED_IN       = 0x00000026,            ///< 已经登录
      CRYPT_ERR_VERIFY_FAILED           = 0x00000027,            ///< 验证数字签名失败
      CRYPT_ERR_INVALID_SIGNATURE       = 0x00000028,            ///< 无效的数字签名
      CRYPT_ERR_USER_CANCEL             = 0x00000001,            ///< 用户取消
      CRYPT_ERR_VERIFYSIGN              = 0x00000027,            ///< 算法验证失败
      CRYPT_ERR_SIGNATURE               = 0x00000028,            ///< 无效签名
      CRYPT_ERR_BLOCK_SIZE_MISMATCH     = 0x00000029,            ///< 分组长度错误
      CRYPT_ERR_DEVICE_ERROR            = 0x0000002A,            ///< 设备错误
      CRYPT_ERR_INVALID_KEY             = 0x0000002B,            ///< 无效的密钥
      CRYPT_ERR_ALGID_MISMATCH          = 0x0000002C,            ///< 算法标识不匹配
      CRYPT_ERR_PRIVATE_KEY_NOT_FOUND   = 0x0000002D,            ///< 私钥不存在
      CRYPT_ERR_PRIVATE_KEY_ALREADY_EXISTS = 0x0000002E,         ///< 私钥已经存在
      CRYPT_ERR_KEY_NOT_CREATED         = 0x0000002F,            ///< 密钥还没有创建
      CRYPT_ERR_HASH_NOT_CREATED        = 0x00000030,            ///< HASH还没有创建
      CRYPT_ERR_HASH_FINISHED           = 0x00000031,            ///< HASH已经完成

      /// PKCS#1错误号
      CRYPT_ERR_EB_TYPE                 = 0x00000032,            ///< 不支持的EB类型
      CRYPT_ERR_EB_LENGTH               = 0x00000033,            ///< EB长度有误
      CRYPT_ERR_DECODE                  = 0x00000034,            ///< 编码/解码错误
      CRYPT_ERR_CODE_OVERRUN            = 0x00000035,            ///< 解码越界
      CRYPT_ERR_NOT_NUMSTRING           = 0x00000036,            ///< 不是数字字符串
      CRYPT_ERR_INVALID_TAG             = 0x00000037,            ///< 非法的标识
      CRYPT_ERR_INVALID_DERFMT          = 0x00000038,            ///< 非法的DER格式
      CRYPT_ERR_INVALID_ALGID           = 0x00000039,            ///< 非法的算法ID
      CRYPT_ERR_INVALID_ALGOID          = 0x0000003a,            ///< 非法的算法OID
      CRYPT_ERR_INVALID_CERT_CONTEXT    = 0x0000003B,            ///< 非法的数字证书上下文
      CRYPT_ERR_INVALID_PARAMETER       = 0x0000003c,            ///< 非法的参数


    ///IC API 错误号
      CRYPT_ERR_NO_CAKEY                     =  0x0000003d,      ///< 无CA密钥
      CRYPT_ERR_NO_CERT                      =  0x0000003e,      ///< 无证书
      CRYPT_ERR_INVALID_CERT                 =  0x0000003f,         ///< 证书非法
      CRYPT_ERR_ICNOCAKEY                    =  CRYPT_ERR_NO_CAKEY, ///< 无CA密钥
      CRYPT_ERR_ICNOCERT                     =  CRYPT_ERR_NO_CERT,  ///< 无证书
      CRYPT_ERR_CERTTOOLONG                  =  CRYPT_ERR_INVALID_CERT,  ///< 证书非法

      CRYPT_ERR_KEYFILE_WRITE           = 0x00000040,            ///< 写文件错误
      CRYPT_ERR_KEYFILE_READ            = 0x00000041,            ///< 读文件错误
      CRYPT_ERR_KEYFILE_BAD             = 0x00000042,            ///< 文件内容错误
      CRYPT_ERR_KEYFILE_NOTEXIST        = 0x00000043,            ///< 密钥文件不存在

      CRYPT_ERR_READERDLL_NOT_FIND      = 0x00000044,            ///< 没找到读卡器DLL
      CRYPT_ERR_READERDLL_NOT_LOAD      = 0x00000045,            ///< 没装载读卡器DLL
      CRYPT_ERR_READERDLL_FUNCNOTFIND   = 0x00000046,            ///< 在读卡器DLL中函数没找到

      CRYPT_ERR_SEND                    = 0x00000047,            ///< 发送数据出错
      CRYPT_ERR_RECV                    = 0x00000048,            ///< 接收数据出错

      /// 兼容老版本错误号
      ERR_AUTHERR                       = CRYPT_ERR_AUTH_ERROR,     ///< nsaltserver内部错误
      ERR_VERIFYSIGN                    = CRYPT_ERR_VERIFYSIGN,     ///< 算法验证失败
      ERR_BADSIGNATURE                  = CRYPT_ERR_SIGNATURE,      ///< 无效签名
      ERR_NOT_ENOUGH_MEMORY             = CRYPT_ERR_NOT_ENOUGH_MEMORY,  ///< 内存分配错误
      ERR_INVALIDCLIENT                 = CRYPT_ERR_INVALID_IP,     ///< IP地址非法
      ERR_INVALIDMAC                    = CRYPT_ERR_INVALID_MAC,    ///< MAC地址非法
      ERR_INVALIDDATALEN                = CRYPT_ERR_INVALID_LEN,    ///< 报文长度非法
      ERR_INVALIDDATAFMT                = CRYPT_ERR_INVALID_FMT,    ///< 报文格式错误
      ERR_INVALIDREQUEST                = CRYPT_ERR_INVALID_REQ,    ///< 请求非法
      ERR_INVALIDPARAM                  = CRYPT_ERR_INVALID_PARAM,  ///< 参数非法
      ERR_INVALIDCERTREQ                = CRYPT_ERR_INVALID_CERTREQ,   ///< 证书请求文件错误
      ERR_DATABASEFAILED                = CRYPT_ERR_DBF_ACCESS_FAILED, ///< 数据库操作失败
      ERR_MAKECERTFAILED                = CRYPT_ERR_MAKECERT_FAILED,   ///< 证书制作失败
      ERR_SECDEVICEFAILED               = CRYPT_ERR_DEVICE_FAILED,     ///< 安全设备错误
      ERR_INTERNALERROR                 = CRYPT_ERR_INTERNAL_ERROR,    ///< nsaltserver内部错误
      ERR_NETERROR                      = CRYPT_ERR_NET_ERROR,          ///< 通信失败
      ERR_CERTNOTEXIST                  = CRYPT_ERR_CERT_NOT_EXIST,     ///< 证书不存在
      ERR_CERTSTOPED                    = CRYPT_ERR_CERT_STOPED,        ///< 证书已停用
      ERR_CERTHANGED                    = CRYPT_ERR_CERT_HANGED,        ///< 证书已挂起
      ERR_CERTCANCELED                  = CRYPT_ERR_CERT_CANCELED,      ///< 证书已取消
      ERR_CERTNOTVALID                  = CRYPT_ERR_CERT_NOTVALID,      ///< 证书未生效
      ERR_CERTEXPIRED                   = CRYPT_ERR_CERT_EXPIRED,       ///< 证书已过期
      ERR_CERTVERIFYERROR               = CRYPT_ERR_CERT_VERIFY_ERROR,  ///< 证书验证错误
      ERR_CERTINVALID                   = CRYPT_ERR_CERT_INVALID,       ///< 无效证书格式
      ERR_CERTEXIST                     = CRYPT_ERR_CERT_EXIST,            ///< 证书已经存在
      ERR_CERTSTATUSINVALID             = CRYPT_ERR_CERT_STATUS_INVALID,   ///< 证书状态非法
      ERR_CERTNORIGHT                   = CRYPT_ERR_CERT_NORIGHT,          ///< 证书无权限使用该系统
      ERR_NOTAUTHED                     = CRYPT_ERR_NOT_AUTHED,            ///< 未认证
      ERR_NOT_CONNECT                   = CRYPT_ERR_NOT_CONNECT,           ///< 通信未连接
      ERR_INVALID_DATA                  = CRYPT_ERR_INVALID_DATA,          ///< 无效的数据


      ERR_FILE_NOT_FOUND        = CRYPT_ERR_FILE_NOT_FOUND,     ///< 文件不存在
      ERR_DATABASEOPENFAILED    = CRYPT_ERR_DBF_OPEN_FAILED,    ///< 数据库打开失败
      ERR_DBFDLL_OPENFAILED     = CRYPT_ERR_MODULE_LOAD_FAILED,   ///< 数据库动态库打开失败
      ERR_DATA_LENGTH           = CRYPT_ERR_DATA_LENGTH,          ///< 输入数据长度错误


      /// IC错误号
      IC_ERR_BASE         = 0x000000A0,
      IC_ERR_OPR_OK       = 0x00000000,        ///< 操作顺利完成
      IC_ERR_PORT         = 0x000000A0,        ///< 端口非法
      IC_ERR_OPR_FAIL     = 0x000000A1,        ///< 操作失败
      IC_ERR_COM_OPR_FAIL = 0x000000A2,        ///< 与PF 通信不稳定
      IC_ERR_USB_OPEN_FAIL = 0x000000A4,       ///< 打开USB 设备失败
      IC_ERR_AC_NOT_CONNECTED = 0x000000A4,    ///< 打开USB 设备失败
      IC_ERR_AC_FAIL      = 0x000000A5,        ///< PF AC 操作错误
      IC_ERR_LOCKED       = 0x000000A6,        ///< IC 卡已锁定，无法使用
      IC_ERR_NOT_INSERT   = 0x000000A7,        ///< 未插卡
      IC_ERR_PASSWORD_ERROR = 0x000000A8,      ///< 密码错
      IC_ERR_NO_SUCH_RIGHT  = 0x000000A9,      ///< 无访问权限
      IC_ERR_IN_BUF_ERROR   = 0x000000AA,      ///< 输入缓冲区错误
      IC_ERR_TIME_OUT       = 0x000000AB,      ///< 与PF通讯超时
      IC_ERR_FILE_NOT_EXIST = 0x000000AC,      ///< 文件不存在
      IC_ERR_FILE_EXIST     = 0x000000AD,      ///< 文件已存在
      IC_ERR_RECORDER_NOT_EXIST = 0x000000AE,  ///< 记录不存在
      IC_ERR_FILE_FULL      = 0x000000AF,      ///< 文件已满
      IC_ERR_ILLEGAL        = 0x000000B0,      ///< 非法操作
      IC_ERR_VERIFY         = 0x000000B1,      ///< 校验错误
      IC_ERR_REC_FULL       = 0x000000B2,      ///< 记录已满
      IC_ERR_REC_NOT_R      = 0x000000B3,      ///< 无法读取记录
      IC_ERR_REC_PRM_ERR    = 0x000000B4,      ///< 参数非法
      IC_ERR_INVALID_NEWPWD = 0x000000B5,      ///< 指定密码无效
      IC_ERR_INVALID_PWDVALUE = 0x000000B6,      ///< 指定密码无效
      IC_ERR_NOT_INIT       = 0x000000B7,      ///< 金融认证算法库未初始化
      IC_ERR_NEED_REINIT    = 0x000000B8,      ///< 金融认证算法库函数调用误序

      ///USBKEY错误号
      CRYPT_ERR_USBKEY_NOT_INSTALL     = 0x000000C0,     ///< USBKEY未安装
      CRYPT_ERR_USBKEY_NOT_INSERT      = 0x000000A7,     ///< USBKEY未插入驱动器
      CRYPT_ERR_USBKEY_CHANGED         = 0x000000C1,     ///< USBKEY被频繁更换


      ///快速验证错误号
      KFYL_ERR_BASE                  = 0x000000C0,
      KFYL_ERR_OK                    = 0x00000000,          ///< 操作顺利完成
      KFYL_ERR_CODE_UNKNOWN          = 0x000000C0,          ///< 未知错误
      KFYL_ERR_CODE_NODATA           = 0x000000C1,          ///< 无数据返回
      KFYL_ERR_CODE_NOSUCHCARD       = 0x000000C2,          ///< 卡不存在
      KFYL_ERR_CODE_DEVICEIO         = 0x000000C3,          ///< 设备错误
      KFYL_ERR_CODE_RECV             = 0x000000C4,          ///< 接收数据错误
      KFYL_ERR_CODE_DATA_LENGTH      = 0x000000C5,          ///< 数据长度错
      KFYL_ERR_CODE_BERFORMAT        = 0x000000C6,          ///< BER格式错误
      KFYL_ERR_CODE_MAC              = 0x000000C7,          ///< MAC运算错
      KFYL_ERR_CODE_MAC_LENGTH       = 0x000000C8,          ///< MAC数据长度错
      KFYL_ERR_CODE_HASH             = 0x000000C9,          ///< 哈希运算错
      KFYL_ERR_CODE_BUSY             = 0x000000CA,          ///< 设备忙
      KFYL_ERR_CODE_NOTOPEN          = 0x000000CB,          ///< 设备没有打开
      KFYL_ERR_CODE_OPENDEV          = 0x000000CC,          ///< 设备打开错误
      KFYL_ERR_CODE_INTERNAL         = 0x000000CD,          ///< 内部错误
      KFYL_ERR_ATTRIB_TYPE           = 0x000000CE,          ///< 类型错误
      KFYL_ERR_INPUT_DATA            = 0x000000CF,          ///< 错误的输入数据

      ///系统错误号
      SYS_ERR_TWOCACONN            = 0x000000F0,           ///< 已经有个一个ca连接
      SYS_ERR_TWOCADISCONN         = 0x000000F1,        ///< 没有ca连接
      SYS_ERR_NOTINITIALIZE        = 0x000000F2,        ///< 系统没有初始化
      SYS_ERR_CACERTNOTEXIST       = 0x000000F3,         ///< CA未注册证书
      SYS_ERR_CACERTERROR          = 0x000000F4,         ///< CA证书错误
      SYS_ERR_MSGSTART             = 0x000000F5,         ///< 消息提示

      ///LDAP错误号
      LDAP_ERR_BASE                = 0x00000080,
      CRYPT_ERR_LDAP_OK            = 0x00000000,          ///< 成功
      CRYPT_ERR_LDAP_NOT_INIT      = 0x00000080,          ///< 未初始化
      CRYPT_ERR_LDAP_OBJ_ALREADY_EXIST = 0x00000081,          ///< 对象已存在
      CRYPT_ERR_LDAP_OBJ_NOT_EXIST = 0x00000082,          ///< 对象不存在
      CRYPT_ERR_LDAP_INIT_FAIL     = 0x00000083,          ///< LDAP初始化失败
      CRYPT_ERR_LDAP_BIND_FAIL     = 0x00000084,          ///< LDAP绑定登陆失败
      CRYPT_ERR_LDAP_UNBIND_FAIL   = 0x00000085,          ///< LDAP卸载登陆失败
      CRYPT_ERR_LDAP_ADD_CRL_FAIL  = 0x00000086,          ///< LDAP添加CRL失败
      CRYPT_ERR_LDAP_ADD_CERT_FAIL = 0x00000087,          ///< LDAP添加证书失败
      CRYPT_ERR_LDAP_DEL_CRL_FAIL  = 0x00000088,          ///< LDAP删除CRL失败
      CRYPT_ERR_LDAP_DEL_CERT_FAIL = 0x00000089,          ///< LDAP删除证书失败
      CRYPT_ERR_LDAP_FIND_CERT_FAIL= 0x0000008A,          ///< LDAP查找证书失败
      CRYPT_ERR_LDAP_FIND_CRL_FAIL = 0x0000008B,          ///< LDAP查找CRL失败
      CRYPT_ERR_LDAP_CONNECT_FAIL  = 0x0000008C,          ///< LDAP连接失败
      ///OCSP错误号
      CRYPT_ERR_OCSP_CONNECT_FAIL  = 0x0000008D,         ///< OCSP连接失败
      CRYPT_ERR_OCSP_NOT_INIT      = 0x0000008E,        ///< OCSP没有初始化
      CRYPT_ERR_OCSP_SEND_FAIL     = 0x0000008F,        ///< OCSP发送数据失败
      CRYPT_ERR_OCSP_RECV_FAIL     = 0x00000090,        ///< OCSP接收数据失败
      CRYPT_ERR_OCSP_VERIFY_ERROR  = 0x00000091;        ///< OCSP应答数据验证失败
}
