/*
 * A Gatling scenario in which two users each request the root page and then a script file at the
 * server root, both checked for status 200.
 */
package demo

import io.gatling.core.Predef._
import io.gatling.http.Predef._

class PassingSimulation extends Simulation {

  val httpConf = http.baseURL("http://localhost:8181")

  val scn = scenario("Read the simulations")
    .exec(http("home").get("/").check(status.is(200)))
    .exec(http("simulation").get("/PassingSimulation.scala").check(status.is(200)))

  // The assertion counts failures from both users together, so one failed request anywhere fails
  // the whole run.
  setUp(scn.inject(atOnceUsers(2))).protocols(httpConf).assertions(global.failedRequests.count.is(0))
}
