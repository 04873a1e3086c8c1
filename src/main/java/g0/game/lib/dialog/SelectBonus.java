package g0.game.lib.dialog;

//選擇獎勵的對話框 (目前只作為 Act_PlayPuzzle_Base.dlgSelBonus 的型別)
public class SelectBonus {
}
