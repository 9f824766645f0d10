Feature: Multiplication

  Scenario: six times seven
    When I multiply 6 by 7
    Then the result is 42
