/*
 * Carries the same thirteen role fields as QSRoleInfo without any JSON conversion; @JvmField
 * exposes each one to Java as a public field, so Java reads role.openId rather than calling a
 * getter.
 */
package cn.elrero.gamesdk.base.entity

class RoleInfo {
    @JvmField
    var openId: String = "" //用户ID ,用户登录时平台返回的open_id

    @JvmField
    var roleId: String = ""//角色ID，需CP游戏提供

    @JvmField
    var roleName: String = ""//角色名称，需CP游戏提供

    @JvmField
    var roleLevel: String = ""//角色等级，需CP游戏提供

    @JvmField
    var roleGender: String = ""//角色性别，1为男，2为女

    @JvmField
    var serverNo: String = ""//区服id，需CP游戏提供

    @JvmField
    var serverName: String = ""//区服名称，需CP游戏提供

    @JvmField
    var balance: String = ""//虚拟货币余额，需CP游戏提供

    @JvmField
    var power: String = ""//战力，需CP游戏提供

    @JvmField
    var vipLevel: String = ""//VIP等级，没有可传空，需CP游戏提供

    @JvmField
    var roleCTime: String =
        "" //角色的创建时间，角色选择时必传；创建角色或更换时传角色创建时间。格式（秒）:1223123143

    @JvmField
    var roleLevelMTime: String =
        "" //角色的等级变更时间，角色选择时必传；角色等级变化时传等级变化的时间，格式（秒）:1223123143

    @JvmField
    var ext: String = ""//扩展参数，透传自CP游戏服务器返回。不需要参与签名验证

    /**
     * The output starts with "QSRoleInfo(" although the class is RoleInfo, so log lines from the
     * two classes read alike.
     */
    override fun toString(): String {
        return "QSRoleInfo(openId='$openId', roleId='$roleId', roleName='$roleName', roleLevel='$roleLevel', roleGender='$roleGender', serverNo='$serverNo', serverName='$serverName', balance='$balance', power='$power', vipLevel='$vipLevel', roleCTime='$roleCTime', roleLevelMTime='$roleLevelMTime', ext='$ext')"
    }
}
