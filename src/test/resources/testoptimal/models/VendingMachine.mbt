# model of the TestOptimal stand-in: mCase | state | shell command (exit code 0 passes the step)
BuyDrink | Idle | test $((50 + 50)) -eq 100
BuyDrink | CoinsInserted | expr 100 - 80 = 20 > /dev/null
BuyDrink | DrinkServed | true
GiveChange | CoinsInserted | expr 100 - 80 = 20 > /dev/null
GiveChange | ChangeGiven | expr 100 - 80 = 30 > /dev/null
