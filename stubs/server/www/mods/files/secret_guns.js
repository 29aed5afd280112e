// Secret Guns: a ModPE script
function newLevel() { clientMessage("Secret Guns loaded"); }
