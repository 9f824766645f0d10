Feature: Multiplication

  Scenario: six times seven is not forty-one
    When I multiply 6 by 7
    Then the result is 41
