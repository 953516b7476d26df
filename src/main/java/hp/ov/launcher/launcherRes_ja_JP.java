package hp.ov.launcher;

import java.util.ListResourceBundle;

/**
 * This class contains Japanese language locale specific resources used by the
 * <code>Launcher</code>class.  All locale messages must be specified here.
 *
 */
public class launcherRes_ja_JP extends ListResourceBundle
{
    public Object[][] getContents()
    {
        // Hands out the shared static array itself rather than a copy.
        return contents;
    }

    /**
     * For the ja_JP locale this bundle is found before launcherRes_ja and shadows it, so both need
     * the same edits to stay in step.
     */
    static final Object[][] contents =
    {
        {"1", "ブラウザ・ウィンドウ"},
        {"2", "Java ウィンドウ"},
        {"3", "ヘルプ"},
        {"4", "オブジェクト表示:表示を行うアプリケーションにアクセス"},
        {"5", "HP OpenView ランチャー [{0}]"},
        {"6", "{0} 個のエラーが見つかりました。\nOpenView 管理者に連絡してください。"},
        {"7", "ランチャーの初期化"},
        {"8", "構成要素を作成します。"},
        {"9", "登録情報を取得します。"},
        {"10", "ブラウザを表示します。"},
        {"11", "初期化が完了しました。"},
        {"12", "より小さいウィンドウを使用しますか?"},
        {"13", "ファイル"},
        {"14", "終了"},
        {"15", "登録情報を読み込み中です。"},
        {"16", "登録情報の処理中"},
        {"17", "登録エラー"},
        {"18", "登録情報が見つかりません。"},
        {"19", "タブを選択して使用できる操作を見つけてください。"},
    };
}
