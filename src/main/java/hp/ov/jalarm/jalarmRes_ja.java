/*
 * Japanese resource bundle for the alarm browser, mapping the string keys "1" to "75" to interface
 * text. The entries include button labels, filter criteria labels, dialog titles and delete
 * confirmations. Some entries hold {0} and {1} placeholders in java.text.MessageFormat form.
 * ListResourceBundle reads the pairs through getContents and serves them by key.
 */
package hp.ov.jalarm;

import java.util.ListResourceBundle;

/**
 * The _ja suffix is what ResourceBundle.getBundle matches for a Japanese locale when the base name
 * is hp.ov.jalarm.jalarmRes. A key absent here falls back to the parent bundle for that base name,
 * if one exists.
 */
public class jalarmRes_ja extends ListResourceBundle {
    /**
     * @return Resources strings.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself. ListResourceBundle builds its key lookup from it
        // on first access.
        return contents;
    }

    /**
     * Keys are strings, so a lookup must use "15", not the number 15. Each key appears once.
     * Entries 29 to 35 pair each comparison operator with its date and time filter wording.
     */
    static final Object[][] contents =
    {
        {"1", "{0} のアラーム・サーバに接続できません。動作しているか確認してください。"},
        {"2", "アラーム・カテゴリ"},
        {"3", "'ovalarmsrv' は終了しました。web アラーム・ブラウザは使用できません。"},
        {"4", "{0} からのカテゴリの変更"},
        {"5", "カテゴリ {0} の重要度の変更"},
        {"6", "OK"},
        {"7", "適用"},
        {"8", "キャンセル"},
        {"9", "詳細"},
        {"10", "ヘルプ"},
        {"11", "このダイアログをこのセッションに再度表示"},
        {"12", "削除"},
        {"13", "クリア"},
        {"14", "追加"},
        {"15", "イベント位置 {0}/{1}"},
        {"16", "しばらくお待ちください。\nデータをロードしています..." },
        {"17", "アラーム" },
        {"18", " {0} ブラウザ" },
        {"19", " {0} をロード中" },
        {"20", "アラームのフィルタ処理"},
        {"21", "(フィルタ処理済み)"},
        {"22", "Example OpenView NNM リリース B.06.40\nCopyright(c) 1990-2002 Example Systems Ltd., All Rights Reserved.\nライセンス条件: /OvDocs/C/ReleaseNotes/LICENSE.TXT"},
        {"23", "アラーム・ブラウザについて"},
        {"24", "ポップアップ・メッセージ"},
        {"25", "'ovalarmsrv' はイベント・データをロード中です。しばらくお待ちください。"},
        {"26", "情報"},
        {"27","終了中"},
        {"28","Ok"},
        {"29","すべて        ( <=> )"},
        {"30","指定日時より前  ( < )"},
        {"31","指定日時以前   ( <= )"},
        {"32","指定日時   ( == )"},
        {"33","指定日時以外   ( != )"},
        {"34","指定日時以後   ( >= )"},
        {"35","指定日時より後  ( > )"},
        {"36","基準:"},
        {"37","日付:"},
        {"38","時刻:"},
        {"39","イベント名:"},
        {"40","重要度:"},
        {"41","ソース:"},
        {"42","イベントID:"},
        {"43","イベントID (数値):"},
        {"44","一般トラップ名 (番号):"},
        {"45","固有トラップ番号:"},
        {"46","固有トラップ (16進数):"},
        {"47","エンタープライズ ID:"},
        {"48","エンタープライズ ID (数値):"},
        {"49","OpenView オブジェクト ID:"},
        {"50","イベント UUID:"},
        {"51","イベント・カテゴリ:"},
        {"52","イベントの詳細:"},
        {"53", "ヘルプ web ページをオープンできませんでした。"},
        {"54", "詳細"},
        {"55", "相関処理"},
        {"56", "クローズ"},
        {"57", "アラーム情報"},
        {"58", "メッセージが何も選択されていないため詳細は表示されません。"},
        {"59", "選択済みアラーム"},
        {"60", "アクションの範囲:"},
        {"61", "ブラウザの全アラーム"},
        {"62", "アクション:"},
        {"63", "{0} の追加アクション"},
        {"64", " アラームを削除しますか？"},
        {"65", " [削除 -> ブラウザ中のすべて] が選択されました。\nこのアクションは、アラーム・ブラウザから {0} つのアラームを削除します。\nこれらのアラームは、コマンド 'ovalarmadm [-saveState | -restoreState]' を使用しないと元に戻すことができません。\n状態ファイルが保存されていないと、アラームは元に戻りません。\n\nこれらのアラームを削除してよろしいですか？"},
        {"66", " [削除 -> 選択] が選択されました。\nこのアクションは、アラーム・ブラウザから {0} つのアラームを削除します。\nこれらのアラームは、コマンド 'ovalarmadm [-saveState | -restoreState]' \nを使用しないと元に戻すことができません。\n状態ファイルが保存されていないと、アラームは元に戻りません。\n\nこれらのアラームを削除してよろしいですか？"},
        {"67", "ネットワーク・マネージメント・サーバ ( {0} )\nのディレクトリ ( {1} ) に保存する\nファイル名を入力してください。"},
        {"68", " {0} の選択されたアイテムの保存"},
        {"69", " {0} のすべてを保存"},
        {"70", "メッセージは選択されていません。ノードは強調表示されません。"},
        {"71", " 選択したノードを表示するマップを入力してください:"},
        {"72", " ネットワーク管理サーバ ( {0} ) に接続されたプリンタの名前を入力してください。"},
        {"73", " {0} の選択されたアイテムを印刷"},
        {"74", " {0} のすべてを印刷"},
        {"75", "'ovalarmsrv' が終了したので、ウェブ・アラーム・ブラウザは利用できません。"},


    };

}
