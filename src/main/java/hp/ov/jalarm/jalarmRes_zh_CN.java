/*
 * Supplies the Simplified Chinese (zh_CN) text for the same numbered alarm-browser messages as a
 * ListResourceBundle. ResourceBundle.getBundle selects it for the zh_CN locale by its class-name
 * suffix. Lookups go by key only, so each key keeps its meaning across locales, and unlisted keys
 * resolve through the parent bundle chain.
 */
package hp.ov.jalarm;

import java.util.ListResourceBundle;

public class jalarmRes_zh_CN extends ListResourceBundle{
    /**
     * Placeholders may appear in a different order than in other languages. Key "67" names
     * directory {1} before server {0}, so with {0}="srv" and {1}="/tmp" the prompt reads
     * "输入要保存在目录( /tmp )中网络管理\n服务器( srv )上的文件名". Key "15" with 3 and 10 gives "第 3 个事件(共 10 个)".
     */
    static final Object[][] contents =
    {
        {"1", "无法连接 {0} 上的报警服务器。请检查报警服务器是否正在运行。"},
        {"2", "报警类别"},
        {"3", "'ovalarmsrv' 已退出，Web 报警浏览器不再可用。"},
        {"4", "更改类别(原类别为 {0})"},
        {"5", "更改类别 {0} 中的严重程度"},
        {"6", "OK"},
        {"7", "应用"},
        {"8", "取消"},
        {"9", "描述"},
        {"10", "帮助"},
        {"11", "在此会话期间再次显示该对话框。"},
        {"12", "删除"},
        {"13", "清除"},
        {"14", "添加"},
        {"15", "第 {0} 个事件(共 {1} 个)"},
        {"16", "请稍候。\n正在加载所请求的数据..."},
        {"17", "报警"},
        {"18", " {0} 浏览器"},
        {"19", " 正在加载 {0} "},
        {"20", "过滤报警"},
        {"21", "(已过滤)"},
        {"22", "HP OpenView NNM B.06.40\n版权所有(c) 1990-2002 Example Vendor Inc., 保留所有权利。\n许可条款: /OvDocs/C/ReleaseNotes/LICENSE.TXT"},
        {"23", "关于报警浏览器"},
        {"24", "弹出消息"},
        {"25", "'ovalarmsrv' 仍在加载事件数据。请稍候。"},
        {"26", "信息"},
        {"27", "正在退出"},
        {"28", "Ok"},
        {"29", "全部   (<=>)"},
        {"30", "早于   (<)"},
        {"31", "不晚于   (<=)"},
        {"32", "等于   (==)"},
        {"33", "不等于   (!=)"},
        {"34", "不早于   (>=)"},
        {"35", "晚于   (>)"},
        {"36", "条件: "},
        {"37", "日期: "},
        {"38", "时间: "},
        {"39", "事件名称: "},
        {"40", "严重程度: "},
        {"41", "来源: "},
        {"42", "事件标识符: "},
        {"43", "事件标识符(数字): "},
        {"44", "通用陷阱名(编号): "},
        {"45", "特定陷阱号: "},
        {"46", "特定陷阱(十六进制): "},
        {"47", "企业 ID: "},
        {"48", "企业 ID(数字): "},
        {"49", "OpenView 对象标识符: "},
        {"50", "事件 UUID: "},
        {"51", "事件类别: "},
        {"52", "事件描述: "},
        {"53", "无法打开帮助网页。"},
        {"54", "详细信息"},
        {"55", "事件关联"},
        {"56", "关闭"},
        {"57", "报警信息"},
        {"58", "未选定消息，因此不会显示任何详细信息。"},
        {"59", "选定报警"},
        {"60", "操作范围:"},
        {"61", "浏览器中的全部报警"},
        {"62", "操作: "},
        {"63", "{0} 的附加操作"},
        {"64", " 要删除报警吗?"},
        {"65", " 您已选择了“删除” -> “全部报警”。\n 此操作将从报警浏览器中删除 {0} 个报警。\n 这些报警只能通过“ovalarmadm [-saveState | -restoreState]”命令恢复。\n 如果未保存状态文件，将无法恢复这些报警。\n\n 确实要删除这些报警吗?"},
        {"66", " 您已选择了“删除” -> “选定报警”。\n 此操作将从报警浏览器中删除 {0} 个报警。\n 这些报警只能通过“ovalarmadm [-saveState | -restoreState]”命令恢复。\n 如果未保存状态文件，将无法恢复这些报警。\n\n 确实要删除这些报警吗?"},
        {"67", "输入要保存在目录( {1} )中网络管理\n服务器( {0} )上的文件名"},
        {"68", " 保存 {0} 中的选定项"},
        {"69", " 保存 {0} 中的所有项"},
        {"70", "未选定消息，不会突出显示任何节点。"},
        {"71", " 输入在其中显示选定节点的图: "},
        {"72", " 输入与网络管理服务器( {0} )相连的打印机的名称"},
        {"73", " 打印 {0} 中的选定项"},
        {"74", " 打印 {0} 中的所有项"},
        {"75", "'ovalarmsrv' 已退出，Web 报警浏览器不再可用。"},
    };

    /**
     * Kept public with no parameters so getBundle can create the bundle by reflection.
     */
    public jalarmRes_zh_CN(){
    }
    
    /**
     * Hands back the static table directly; ListResourceBundle builds its key lookup from these
     * rows, rejecting any null key or value.
     */
    public Object[][] getContents(){
        return contents;
    }
}
